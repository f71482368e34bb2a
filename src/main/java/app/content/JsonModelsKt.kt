/*
 * Parses JSON strings into models with Gson, and parses a comma-separated string into a deeplink.
 * Every helper catches any exception, logs it through Logger.w and returns null instead of
 * throwing. Gson also returns null for a null input string.
 */
package app.content

import android.net.Uri
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.event.EventModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.gson.Gson
import app.util.Logger

/**
 * A new Gson instance is built on each call. The same pattern repeats in the parsers below.
 */
fun parseDeeplink(json: String?): DeeplinkModel? {
    return try {
        Gson().fromJson(json, DeeplinkModel::class.java)
    } catch (e: Exception) {
        Logger.w(e)
        null
    }
}

fun parseEvent(json: String?): EventModel? {
    return try {
        Gson().fromJson(json, EventModel::class.java)
    } catch (e: Exception) {
        Logger.w(e)
        null
    }
}


fun parseLiveCard(json: String?): BatchDetailsModel.LiveCard? {
    return try {
        Gson().fromJson(json, BatchDetailsModel.LiveCard::class.java)
    } catch (e: Exception) {
        Logger.w(e)
        null
    }
}

fun parseContent(json: String?): ContentBaseModel? {
    return try {
        Gson().fromJson(json, ContentBaseModel::class.java)
    } catch (e: Exception) {
        Logger.w(e)
        null
    }
}

/**
 * Splits on commas and accepts one, two or three parts: screen, then up to two parameters. More
 * than three parts returns null. A null input also returns null.
 */
fun parseDeeplinkCsv(csv: String?): DeeplinkModel? {
    return try {
        val key = csv?.split(",")?.toTypedArray() ?: return null
        if (key.isEmpty()) return null
        val deeplink = DeeplinkModel()
        when (key.size) {
            1 -> {
                deeplink.screen = key[0]
            }
            2 -> {
                deeplink.screen = key[0]
                // Only the two-part form URL-decodes its parameter, so "s,a%20b" gives paramOne "a
                // b". With three parts, both parameters are kept as written.
                deeplink.paramOne = Uri.decode(key[1])
            }
            3 -> {
                deeplink.screen = key[0]
                deeplink.paramOne = key[1]
                deeplink.paramTwo = key[2]
            }
            else -> return null
        }
        deeplink
    } catch (e: Exception) {
        Logger.w(e)
        null
    }
}
