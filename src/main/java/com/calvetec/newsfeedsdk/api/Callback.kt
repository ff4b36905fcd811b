/*
 * ScoreCardApi calls exactly one of these per request, after its background fetch ends.
 */
package com.calvetec.newsfeedsdk.api

import com.calvetec.newsfeedsdk.model.cricket.ScoreCard

/**
 * The answer of a ScoreCardApi request, given on the main thread.
 */
interface Callback {
    fun onSuccess(response: ScoreCard)

    fun onFailure(throwable: Throwable?)
}
