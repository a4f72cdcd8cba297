/*
 * Sends HTTP requests through OkHttp and returns response bodies as text or bytes. sendRequest and
 * send share one lazily built client that, on API 25 and below, trusts only the certificate
 * embedded in its source. fetchBytes builds a fresh client on every call, without that trust
 * setup. Every request URL gets the ver, vf and vt query parameters before any caller parameters,
 * so versionName must be assigned before the first request. sendRequest turns URL, status and I/O
 * failures into a fallback string supplied by the caller, while fetchBytes returns null for a bad
 * URL or status and lets I/O exceptions escape.
 */
package app.fines2

import android.os.Build
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import log.Logger
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

object HttpRequests
{
  // Read on every request; calling a request method before it is assigned throws
  // UninitializedPropertyAccessException, which none of the catch blocks here handle.
  lateinit var versionName: String

  const val TAG = "HttpRequests"

  val loggingInterceptor = lazy(
    {
      val loggingInterceptor = HttpLoggingInterceptor()
      // Level NONE makes the interceptor pass calls through without logging headers or bodies.
      loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
      loggingInterceptor
    })

  // Built once on first access and attached to every POST body sent by sendRequest.
  val jsonMediaType = lazy(
    { "application/json; charset=utf-8".toMediaType() })

  // Created on the first value access and reused afterwards, so the connection pool and the SSL
  // setup are shared by all sendRequest calls.
  val httpClient = lazy(
    {
      val builder = OkHttpClient.Builder()

      // On API 25 and below only the bundled root certificate is trusted
      if (Build.VERSION.SDK_INT <= 25)
      {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val certString = "-----BEGIN CERTIFICATE-----\nMIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw\nTzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh\ncmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4\nWhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu\nZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY\nMTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc\nh77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+\n0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U\nA5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW\nT8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH\nB5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC\nB5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv\nKBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn\nOlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn\njh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw\nqHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI\nrU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\nHRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq\nhkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL\nubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ\n3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK\nNFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5\nORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur\nTkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC\njNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc\noyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq\n4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA\nmRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d\nemyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=\n-----END CERTIFICATE-----"
        val inputStream: InputStream = ByteArrayInputStream(certString.toByteArray(Charset.forName("UTF-8")))
        // The cast holds because an X.509 factory yields X509Certificate; a malformed PEM string
        // would throw CertificateException when the client is first built.
        val caCert = certificateFactory.generateCertificate(inputStream) as X509Certificate

        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with a null stream and password creates an empty store; setCertificateEntry
        // throws KeyStoreException on a store that was never loaded.
        trustStore.load(null, null)
        // The embedded certificate becomes the store's only entry, under alias "0".
        trustStore.setCertificateEntry("0", caCert)
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(trustStore)
        // first() throws NoSuchElementException if the factory returns no X509TrustManager.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null, null)
        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        // An empty key store with an empty password yields key managers with no client certificate
        // to present.
        keyManagerFactory.init(keyStore, CharArray(0))
        val sslContext = javax.net.ssl.SSLContext.getInstance("TLS")
        // The same trustManager is passed to the context here and assigned to the builder
        // below, so both use the same trust manager.
        sslContext.init(keyManagerFactory.keyManagers as Array<KeyManager>, arrayOf<TrustManager>(trustManager), SecureRandom())
        val sslFactory = sslContext.socketFactory

        builder.sslSocketFactory(sslFactory, trustManager)
      }

      builder.interceptors().add(loggingInterceptor.value)
      // Connecting gives up after 30 seconds, and each socket read may wait up to 180 seconds.
      builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
      builder.readTimeout(180000L, TimeUnit.MILLISECONDS)

      builder.build()
    })

  // GET form of sendRequest: the null body means no POST is built.
  @JvmStatic
  fun send(
    url: String,
    queryParams: Map<String, Any?>,
    defaultErrorString: String)
  :String
  {
    return sendRequest(url, queryParams, null, defaultErrorString)
  }

  // Returns defaultErrorString when the url does not parse, the status is outside 200..299, or an
  // IOException occurs; other exceptions propagate.
  @JvmStatic
  fun sendRequest(
    url: String,
    queryParams: Map<String, Any?>,
    body: String?,
    defaultErrorString: String)
  :String
  {
    var parsedUrl: HttpUrl? = null

    try
    {
      // An unparseable url throws IllegalArgumentException, which leaves parsedUrl null.
      parsedUrl = url.toHttpUrl()
    }
    catch (urlError: IllegalArgumentException)
    {

    }

    if (parsedUrl != null)
    {
      val requestUrlBuilder = parsedUrl.newBuilder()
      // The fixed parameters go first and addQueryParameter appends, so a caller key such as ver
      // appears a second time instead of replacing the fixed one.
      requestUrlBuilder.addQueryParameter("ver", versionName)
      requestUrlBuilder.addQueryParameter("vf", "o")
      requestUrlBuilder.addQueryParameter("vt", "r")

      for (queryParamKey in queryParams.keys)
      {
        // A null map value becomes the literal text null; for example, mapOf("a" to null) adds
        // a=null.
        requestUrlBuilder.addQueryParameter(queryParamKey, queryParams[queryParamKey].toString())
      }

      val requestUrl = requestUrlBuilder.build()

      val requestBuilder = Request.Builder()
      requestBuilder.url(requestUrl)

      // Without a body the builder keeps its default GET method.
      if(body != null)
      {
        val requestBodyBytes = body.toRequestBody(jsonMediaType.value)
        requestBuilder.method("POST", requestBodyBytes)
      }

      val request = requestBuilder.build()

      try
      {
        val response = httpClient.value.newCall(request).execute()
        if(response.code in 200..299)
        {
          val body = response.body
          var responseString: String? = null
          if (body != null)
          {
            // Reads the whole body as text, honouring a byte order mark, else the charset of the
            // content type, else UTF-8.
            responseString = body.string()
          }
          // A success without a body object returns "{}", the text of an empty JSONObject, instead
          // of the fallback.
          return responseString ?: JSONObject().toString()
        }
      }
      catch(httpError: IOException)
      {
        // The exception is logged and control falls through to return defaultErrorString.
        Logger.error(httpError, "execute")
      }

    }

    return defaultErrorString
  }

  // Downloads a resource as raw bytes with the same fixed query parameters as sendRequest. Only
  // URL parse errors are caught, so an IOException from execute or from the length checks below
  // reaches the caller.
  fun fetchBytes(url: String): ByteArray? {
    // This client is new on each call, so the API 25 trust setup and the connection pool of
    // httpClient are not used here.
    val clientBuilder = OkHttpClient.Builder()
    clientBuilder.interceptors().add(loggingInterceptor.value)
    clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
    clientBuilder.readTimeout(180000L, TimeUnit.MILLISECONDS)
    val client = clientBuilder.build()

    var parsedUrl : HttpUrl? = null
    try{
      parsedUrl = url.toHttpUrl()
    } catch (e: IllegalArgumentException){}

    if(parsedUrl != null){
      val builder = parsedUrl.newBuilder()
      builder.addQueryParameter("ver", versionName)
      builder.addQueryParameter("vf", "o")
      builder.addQueryParameter("vt", "r")

      val finalUrl = builder.build()
      val requestBuilder = Request.Builder()
      requestBuilder.url(finalUrl)
      val request = requestBuilder.build()
      val response = client.newCall(request).execute()
      if(response.code in 200..299){
        val body = response.body
        if(body != null){
          val contentLength = body.contentLength()
          // A ByteArray is indexed by Int, so a declared length above Int.MAX_VALUE cannot be
          // buffered.
          if (contentLength > Int.MAX_VALUE) {
            throw IOException("Cannot buffer entire body for content length: $contentLength")
          }
          // use closes the source after reading, even when readByteArray throws.
          val bytes = body.source().use { it.readByteArray() }
          // contentLength is -1 when the length is unknown, which skips the check; a declared
          // length of 100 with 98 bytes read throws.
          if (contentLength != -1L && contentLength != bytes.size.toLong()) {
            throw IOException("Content-Length ($contentLength) and stream length (${bytes.size}) disagree")
          }
          return bytes
        }
      }
    }

    // Reached for an unparseable URL, a status outside 200..299, or a success without a body
    // object.
    return null
  }
}
