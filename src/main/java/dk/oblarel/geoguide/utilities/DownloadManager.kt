/*
 * Downloads the URL in the first parameter on a background thread into a file named by the third
 * parameter inside the directory named by the second. Percentages are published while chunks
 * arrive and reach onProgress on the main thread. The returned string goes to onFinished: null on
 * success, otherwise a readable message. Both callbacks are read only when AsyncTask delivers on
 * the main thread, so they must be set before then or those calls are dropped.
 */
package dk.oblarel.geoguide.utilities

import android.os.AsyncTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadManager:AsyncTask<String, Int, String>() {
    /**
     * Receives a percentage from 0 to 100, sent only when the server reports a content length.
     */
    var onProgress:((value:Int)->Unit)? =null
    var onFinished:((result:String?)->Unit)? =null
    override fun doInBackground(vararg params: String?): String? {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var connection: HttpURLConnection? = null
        var outputFile: File? = null
        try {
            // download the file
            val url = URL(params[0])
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // A non-200 answer ends the task before any file is touched, giving for example
                // "Server returned HTTP 404 Not Found".
                return "Server returned HTTP " + connection.responseCode+" "+ connection.responseMessage
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength = connection.contentLength;

            // download the file
            inputStream = connection.inputStream;
            // A missing directory or name fails these casts, and the catch below turns that into
            // an error message.
            val rootFile = File(params[1] as String)
            val fileName = params[2] as String
            val rootFileDirectory = rootFile.toURI();
            val rootDir = File(rootFileDirectory);
            outputFile = File(rootFile, fileName);
            // Any earlier file with the same name is replaced.
            if(outputFile.exists()){
                outputFile.delete()
            }

            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }

            outputFile.createNewFile();


            outputStream = FileOutputStream(outputFile);

            var total:Long = 0;
            val data = ByteArray(4096)
            var bytesread = inputStream.read(data);
            while(bytesread != -1){
                // Cancellation is checked once per 4096-byte chunk. AsyncTask then calls
                // onCancelled instead of onPostExecute, so onFinished is not invoked.
                if(isCancelled){
                    inputStream.close()
                    return null
                }
                total+=bytesread
                if(fileLength>0){
                    // Long arithmetic keeps total*100 from overflowing on large files; e.g. 2048
                    // of 8192 bytes gives 25.
                    publishProgress((total*100/fileLength).toInt())
                }

                outputStream.write(data, 0, bytesread)
                bytesread  = inputStream.read(data);
            }
            outputStream.flush();
            outputStream.close();



        }catch (e:Exception){
            // Any failure, including a bad URL, becomes a returned message instead of a crash. A
            // file cut short, e.g. by a dropped connection, is deleted so it is never used.
            outputFile?.delete()
            return "ERROR:"+e.localizedMessage
        }finally {
            // Both streams are closed here on every exit path, and close errors are ignored so
            // they cannot replace the result.
            try{
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            }catch(ignored:IOException){

            }
            if (connection != null)
                connection.disconnect();
        }
        return null
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        // A null progress value is reported as 0.
        onProgress?.invoke((values.get(0) ?: 0))
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onFinished?.invoke(result)
    }

    fun prepareStringUrl(url:String):String{
        var result = url
        if(!result.startsWith("https:")){
            if(result.startsWith("http:")){
                // only the scheme is upgraded
                result = result.replaceFirst("http", "https")
            }else{
                result = "https://$result"
            }
        }
        return result
    }
}
