// Stand-in for Facebook's Graph API server (graph.facebook.com, not reachable here), for the Facebook log-in job
// (Members/LoginMain): a Robolectric shadow of the SDK's GraphRequest, named in src/test/resources/robolectric.properties,
// that answers "me" in the JVM with the account a test gives and lets every other request go out as written. (The real
// request can't leave this JVM: the SDK sets chunked streaming on its GET, which the JDK's HttpURLConnection refuses,
// unlike Android's.) Built with the test sources, as stubs/backend is.
package facebookgraph

import android.os.Handler
import android.os.Looper
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(GraphRequest::class)
class GraphMe {
    @RealObject lateinit var request: GraphRequest

    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        if (request.graphPath != "me") return reflector(Real::class.java, request).executeAsync()
        Handler(Looper.getMainLooper()).post { request.callback!!.onCompleted(GraphResponse(request, null, account.toString(), account)) }
        // Gives null for "me"; the SDK returns the task it started instead.
        return null
    }

    @ForType(GraphRequest::class)
    interface Real { @org.robolectric.util.reflector.Direct fun executeAsync(): GraphRequestAsyncTask }

    companion object { var account: JSONObject? = null }
}
