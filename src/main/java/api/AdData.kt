package api

// The request body a HttpRequestTask.RequestCallback hands over: OkHttp's RequestBody
typealias AdData = okhttp3.RequestBody
