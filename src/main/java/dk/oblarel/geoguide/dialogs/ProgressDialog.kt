/*
 * Shows a progress bar with a text line and an optional cancel button. The views are looked up
 * when the layout is inflated, and setProgress updates them later. Both a system cancel and the
 * button route to the same onCancel callback.
 */
package dk.oblarel.geoguide.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import dk.oblarel.geoguide.R

class ProgressDialog : DialogFragment() {
    private lateinit var progressBar: ProgressBar
    /**
     * This is nullable so that setProgress returns quietly when it is called before the view
     * exists.
     */
    private var textView: TextView? = null

    var onCancel: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.dialog_progress, container, false)

        this.textView = view.findViewById(R.id.progressTextView)

        this.progressBar = view.findViewById(R.id.progressBar)

        return view
    }


    /**
     * This runs when the dialog is cancelled by back or an outside tap.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.progress = 0
        requireView().findViewById<TextView>(R.id.progressTextView).text = ""

        // When the dialog is not cancelable, the button is hidden.
        requireView().findViewById<Button>(R.id.cancelButton).visibility =
            if (this.isCancelable) View.VISIBLE else View.GONE

        // dismiss() does not trigger onCancel(dialog), so the callback is invoked here explicitly.
        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
    }

    /**
     * The text is always replaced, but the bar only moves for values from 1 to 100. For example, 0
     * or 150 leaves the bar where it was.
     */
    fun setProgress(progress: Int, text: String) {
        val tv = this.textView ?: return
        tv.text = text
        if (progress in 1..100) {
            progressBar.progress = progress
        }
    }
}
