package sdk.core.network.api.client.call

/**
 * The address a `@WEBVIEW` service method builds: the request's URL, for a web view to load. Nothing is
 * sent to make it.
 */
class WebViewUrl(val url: String)
