package app.httpserver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class AsyncTaskCoroutine<I, O> {

    var result: O? = null

    // Runs doInBackground on the IO dispatcher, waits for it, then delivers the result on the main thread
    private suspend fun runInBackground(vararg params: I) {
        // Awaiting here suspends the calling Main coroutine without blocking the thread, so
        // onPostExecute never sees result before doInBackground has assigned it.
        GlobalScope.async(Dispatchers.IO) {
            result = doInBackground(*params)
        }.await()
        GlobalScope.launch(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            onPostExecute(result as O)
        }
    }

    abstract fun doInBackground(vararg params: I): O
    open fun onPostExecute(result: O) {}
    open fun onPreExecute() {}

    fun execute(vararg params: I) {
        // onPreExecute always runs on the main thread before any background work starts.
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            runInBackground(*params)
        }
    }
}
