package com.talvelix.BagoLearn.Classes

import org.json.JSONObject
import java.util.Base64

// The app's request codec: the parameters of a request travel as b64 of their JSON in the header SRT,
// and the server's answers (and the key that mk() returns) come back b64-encoded the same way.
class JEN {

    /**
     * Example: {"start":"0"} becomes its UTF-8 bytes in standard b64, with no line breaks.
     */
    fun en(params: Map<String, *>): String {
        return Base64.getEncoder().encodeToString(JSONObject(params).toString().toByteArray(Charsets.UTF_8))
    }

    fun DC(response: String): String {
        // trim and the MIME decoder let answers with line breaks or surrounding whitespace decode.
        return String(Base64.getMimeDecoder().decode(response.trim()), Charsets.UTF_8)
    }

    fun DCImg(response: String): String {
        return DC(response)
    }

    fun BD(key: String): String {
        return DC(key)
    }
}
