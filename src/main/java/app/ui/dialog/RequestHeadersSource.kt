/*
 * Supplies optional request headers as a read-only property, where null means there are no headers
 * to add.
 */
package app.ui.dialog

import java.util.HashMap

// Declared in Kotlin so that Kotlin implementers of HttpRequestTask.RequestCallback can override the headers as a property
interface RequestHeadersSource {
    val requestHeaders: HashMap<String, String>?
}
