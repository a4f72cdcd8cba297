package app.fines2

import android.os.Build
import fb.s_2
import fb.t_2
import fb.v_2
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManager
import javax.net.ssl.TrustManager
import logging.Logger
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

object HttpRequests
{
  // Must be assigned before send, sendRequest or fetchBytes run, because every URL gets a "ver"
  // parameter; reading it unassigned throws UninitializedPropertyAccessException.
  lateinit var VERSION_NAME: String

  val loggingInterceptor = lazy(
    {
      val loggingInterceptor = HttpLoggingInterceptor()
      // Level NONE keeps the interceptor in the chain but logs nothing.
      loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
      loggingInterceptor
    })

  val jsonMediaType = lazy(
    { fb.r_2.a_2.a("application/json; charset=utf-8") })

  // Built once on first use and shared by send and sendRequest; fetchBytes builds its own client
  // instead.
  val httpClient = lazy(
    {
      val builder = fb.s_2.a_2()

      // On API 25 and below only the bundled root certificate is trusted
      if (Build.VERSION.SDK_INT <= 25)
      {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        val certString = "-----BEGIN CERTIFICATE-----\nMIIFazCCA1OgAwIBAgIRAIIQz7DSQONZRGPgu2OCiwAwDQYJKoZIhvcNAQELBQAw\nTzELMAkGA1UEBhMCVVMxKTAnBgNVBAoTIEludGVybmV0IFNlY3VyaXR5IFJlc2Vh\ncmNoIEdyb3VwMRUwEwYDVQQDEwxJU1JHIFJvb3QgWDEwHhcNMTUwNjA0MTEwNDM4\nWhcNMzUwNjA0MTEwNDM4WjBPMQswCQYDVQQGEwJVUzEpMCcGA1UEChMgSW50ZXJu\nZXQgU2VjdXJpdHkgUmVzZWFyY2ggR3JvdXAxFTATBgNVBAMTDElTUkcgUm9vdCBY\nMTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIBAK3oJHP0FDfzm54rVygc\nh77ct984kIxuPOZXoHj3dcKi/vVqbvYATyjb3miGbESTtrFj/RQSa78f0uoxmyF+\n0TM8ukj13Xnfs7j/EvEhmkvBioZxaUpmZmyPfjxwv60pIgbz5MDmgK7iS4+3mX6U\nA5/TR5d8mUgjU+g4rk8Kb4Mu0UlXjIB0ttov0DiNewNwIRt18jA8+o+u3dpjq+sW\nT8KOEUt+zwvo/7V3LvSye0rgTBIlDHCNAymg4VMk7BPZ7hm/ELNKjD+Jo2FR3qyH\nB5T0Y3HsLuJvW5iB4YlcNHlsdu87kGJ55tukmi8mxdAQ4Q7e2RCOFvu396j3x+UC\nB5iPNgiV5+I3lg02dZ77DnKxHZu8A/lJBdiB3QW0KtZB6awBdpUKD9jf1b0SHzUv\nKBds0pjBqAlkd25HN7rOrFleaJ1/ctaJxQZBKT5ZPt0m9STJEadao0xAH0ahmbWn\nOlFuhjuefXKnEgV4We0+UXgVCwOPjdAvBbI+e0ocS3MFEvzG6uBQE3xDk3SzynTn\njh8BCNAw1FtxNrQHusEwMFxIt4I7mKZ9YIqioymCzLq9gwQbooMDQaHWBfEbwrbw\nqHyGO0aoSCqI3Haadr8faqU9GY/rOPNk3sgrDQoo//fb4hVC1CLQJ13hef4Y53CI\nrU7m2Ys6xt0nUW7/vGT1M0NPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\nHRMBAf8EBTADAQH/MB0GA1UdDgQWBBR5tFnme7bl5AFzgAiIyBpY9umbbjANBgkq\nhkiG9w0BAQsFAAOCAgEAVR9YqbyyqFDQDLHYGmkgJykIrGF1XIpu+ILlaS/V9lZL\nubhzEFnTIZd+50xx+7LSYK05qAvqFyFWhfFQDlnrzuBZ6brJFe+GnY+EgPbk6ZGQ\n3BebYhtF8GaV0nxvwuo77x/Py9auJ/GpsMiu/X1+mvoiBOv/2X/qkSsisRcOj/KK\nNFtY2PwByVS5uCbMiogziUwthDyC3+6WVwW6LLv3xLfHTjuCvjHIInNzktHCgKQ5\nORAzI4JMPJ+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur\nTkXWStAmzOVyyghqpZXjFaH3pO3JLF+l+/+sKAIuvtd7u+Nxe5AW0wdeRlN8NwdC\njNPElpzVmbUq4JUagEiuTDkHzsxHpFKVK7q4+63SM1N95R1NbdWhscdCb+ZAJzVc\noyi3B43njTOQ5yOf+1CceWxG1bQVs5ZufpsMljq4Ui0/1lvh+wjChP4kqKOJ2qxq\n4RgqsahDYVvTH9w7jXbyLeiNdd8XM2w9U/t7y0Ff/9yi0GE44Za4rF2LN9d11TPA\nmRGunUHBcnWEvgJBQl9nJEiU0Zsnvgc/ubhPgXRR4Xq37Z0j4r7g1SgEEzwxA57d\nemyPxgcYxn/eR44/KJ4EBs+lVDR3veyJm+kXQ99b21/+jh5Xos1AnX5iItreGCc=\n-----END CERTIFICATE-----"
        val inputStream: InputStream = ByteArrayInputStream(certString.toByteArray(Charset.forName("UTF-8")))
        // A certificate text that fails to parse throws here, and the client is not built.
        val caCert = certificateFactory.generateCertificate(inputStream) as X509Certificate

        val managersBuilder = rb.a_2.a_3()
        managersBuilder.c.add(caCert)
        val clientManager = managersBuilder.a()
        val sslContext = nb.h_2.a.l()
        // The same clientManager.b is passed to the context here and assigned to the builder
        // below, so both use the same trust manager.
        sslContext.init(arrayOf<KeyManager>(clientManager.a), arrayOf<TrustManager>(clientManager.b), SecureRandom())
        val sslFactory = sslContext.socketFactory

        builder.n = sslFactory
        builder.t = nb.h_2.a.b(clientManager.b)
        builder.o = clientManager.b
      }

      builder.c.add(loggingInterceptor.value)
      // 30000 ms is 30 seconds.
      builder.u = gb.c_2.b(30000L, TimeUnit.MILLISECONDS)
      // 180000 ms is 180 seconds, that is 3 minutes.
      builder.v = gb.c_2.b(180000L, TimeUnit.MILLISECONDS)

      fb.s_2(builder)
    })

  fun send(
    host: String,
    queryParams: Map<String, Any?>,
    defaultErrorString: String)
  :String
  {
    // A null body keeps the request from becoming a POST.
    return sendRequest(host, queryParams, null, defaultErrorString)
  }

  // Returns defaultErrorString when the host does not parse, the status is outside 200..299, or an
  // IOException occurs; other exceptions propagate.
  fun sendRequest(
    host: String,
    queryParams: Map<String, Any?>,
    body: String?,
    defaultErrorString: String)
  :String
  {
    var parsedHost: fb.p_2? = null

    try
    {
      val urlBuilder = fb.p_2.a_2()
      // An unparseable host throws IllegalArgumentException, which leaves parsedHost null.
      urlBuilder.d(null, host)
      parsedHost = urlBuilder.b()
    }
    catch (urlError: IllegalArgumentException)
    {

    }

    if (parsedHost != null)
    {
      val requestUrlBuilder = parsedHost.f()
      requestUrlBuilder.a("ver", VERSION_NAME)
      requestUrlBuilder.a("vf", "o")
      requestUrlBuilder.a("vt", "r")

      for (queryParamKey in queryParams.keys)
      {
        // Values go through toString(), so a null value is sent as the text "null".
        requestUrlBuilder.a(queryParamKey, queryParams[queryParamKey].toString())
      }

      val requestUrl = requestUrlBuilder.b()

      val requestBuilder = t_2.a_2()
      requestBuilder.a_5 = requestUrl

      // Only a non-null body sets POST, sent with the JSON media type.
      if(body != null)
      {
        val requestBodyBytes = v_2.a_2.a(body, jsonMediaType.value)
        requestBuilder.c("POST", requestBodyBytes)
      }

      val request = requestBuilder.a()

      try
      {
        val response = jb.e_2(httpClient.value, request, false).d()
        // A status outside 200..299 is not logged and falls through to defaultErrorString.
        if(response.d in 200..299)
        {
          val body = response.g
          var responseString: String? = null
          if (body != null)
          {
            val source = body.c()
            responseString = source.use {
              // Falls back to UTF-8 whenever this chain yields null.
              val charset = body.b()?.a(Charsets.UTF_8) ?: Charsets.UTF_8
              it.H(gb.c_2.q(it, charset))
            }
          }
          // A 2xx response with no body yields "{}".
          return responseString ?: JSONObject().toString()
        }
      }
      catch(httpError: IOException)
      {
        Logger.error("execute", httpError)
      }

    }

    return defaultErrorString
  }

  // Builds a new client on every call with the same timeouts but without the certificate setup.
  // IOException propagates; null is returned for an unparseable url, a non-2xx status or a missing
  // body.
  fun fetchBytes(url: String): ByteArray? {
    val b = s_2.a_2()
    b.c.add(loggingInterceptor.value)
    b.u = gb.c_2.b(30000L, TimeUnit.MILLISECONDS)
    b.v = gb.c_2.b(180000L, TimeUnit.MILLISECONDS)
    val client = s_2(b)

    var parsedUrl : fb.p_2? = null
    try{
      val u = fb.p_2.a_2()
      u.d(null, url)
      parsedUrl = u.b()
    } catch (e: IllegalArgumentException){}

    if(parsedUrl != null){
      val builder = parsedUrl.f()
      builder.a("ver", VERSION_NAME)
      builder.a("vf", "o")
      builder.a("vt", "r")

      val finalUrl = builder.b()
      val rb = t_2.a_2()
      rb.a_5 = finalUrl
      val req = rb.a()
      val response = jb.e_2(client, req, false).d()
      if(response.d in 200..299){
        val body = response.g
        if(body != null){
          val contentLength = body.a()
          // The length must fit in an Int, or the bytes cannot be held in one ByteArray.
          if (contentLength > Int.MAX_VALUE) {
            throw IOException("Cannot buffer entire body for content length: $contentLength")
          }
          val bytes = body.c().use { it.t() }
          // A length of -1 skips the check; any other mismatch throws.
          if (contentLength != -1L && contentLength != bytes.size.toLong()) {
            throw IOException("Content-Length ($contentLength) and stream length (${bytes.size}) disagree")
          }
          return bytes
        }
      }
    }

    return null
  }
}
