/*
 * Single-method callback through which DataFetcher delivers a successful result.
 */
package dk.oblarel.geoguide.utilities

interface DataFetcherCallback<T> {
    fun onSuccess(data: T)
}
