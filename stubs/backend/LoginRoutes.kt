// Stand-in for the app's backend: the organisation's login settings, OTPs, verifying and logging in
// (OTP, Truecaller profile or WhatsApp consent), registration, guest login, sessions and their
// renewal, and verifying a new contact of the signed-in user (records/login.json shows the shapes).
//
// Collections: `orgs` {id, orgCode, name, timeZone, settings {isEmailRequired, isParentLoginAvailable,
// isRetryViaCallEnabled, isMobileVerificationRequired, isSecondaryVisible, saveUserInfoType,
// countryCode, countryISO, timeFormat}, details {the OrganizationDetails the app shows}, forceUpdate
// {minVersion, latestVersion, updateUrl, message}, baseMessage, reviewerIds, countries [{name, iso, code}]},
// `accounts` {userId, orgId, countryExt, mobile, email, signedUp, bio, dob, isSubAdmin, premiumType,
// premiumExpiry, premiumStatus, settings {sms, email, isGroupStudyEnabled}, bank {...}} (how a user of
// `users` logs in), `otps` {sessionId, purpose login|identification, orgId, userId?, mobile|email,
// countryExt, otp, attempts, verified, replaced, expiresAt} (kept in memory: a test reads the OTP here,
// as a phone would read the SMS), `sessions` {token, refreshToken, tokenExpiryTime, userId, name, type
// tutor|student|parent|guest, orgId}, `truecallerProfiles` {phoneNumber, countryCode} (the numbers
// Truecaller verified), `whatsappConsents` {whatsappId, mobile, countryExt} (the consents WhatsApp gave).
// There is no fixed OTP: every send makes a new one, and a wrong one is answered 400.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.UUID

/** How long an OTP can be used, and how many wrong tries it takes. */
private const val OTP_VALID_MS = 10 * 60 * 1000L
private const val OTP_MAX_ATTEMPTS = 5

/** The status a wrong OTP is answered with on login (the app's RetrofitException.HTTP_INVALID_OTP). */
private const val INVALID_OTP = 400

/** How long a session token lasts before it must be renewed with its refresh token. */
private const val SESSION_VALID_MS = 30L * 24 * 60 * 60 * 1000

private val random = SecureRandom()

fun loginRoutes(store: RecordStore): List<Route> = authRoutes(store) + homeRoutes(store)

private fun authRoutes(store: RecordStore): List<Route> = listOf(

    // The organisation's login settings; the time zone is the organisation's, else the device's.
    Route("GET", "v2/org/settings/login") { call ->
        val org = orgFor(call, store, call.queryInt("orgId"), call.query("orgCode"))
        val settings = (org.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()).deepCopy()
        if (!settings.has("countryISO")) settings.addProperty("countryISO", call.query("appCountryCode")?.uppercase())
        settings.addProperty("dateTimeStamp", txt(org, "timeZone") ?: call.query("appTimeZone"))
        Reply.data(settings)
    },

    Route("POST", "v2/otp/generate") { call -> Reply.data(sendOtp(call, store, "login", null, replace = false)) },

    // A new OTP for the same contact (by voice call when retryVoice); the earlier ones stop working.
    Route("POST", "v2/otp/retry") { call -> Reply.data(sendOtp(call, store, "login", null, replace = true)) },

    // Who the OTP (or Truecaller profile / WhatsApp consent) belongs to: a signed-up user is logged
    // in; anyone else is told whether an account exists, for registration.
    Route("POST", "v2/users/verify") { call ->
        val body = call.bodyObject()
        val org = orgFor(call, store, bodyInt(body, "orgId"), null)
        val contact = provenContact(call, store, body, org)
        val account = findAccount(store, org, contact.mobile, contact.email)
        if (account != null && num(account, "signedUp") == 1) {
            endGuest(store, bodyStr(body, "guestToken"))
            Reply.data(loginDetails(store, account, org, openSession(store, account, org)))
        } else {
            Reply.data(JsonObject().apply {
                add("user", account?.let { userJson(store, it, signedUp = false) } ?: JsonObject().apply {
                    addProperty("exists", 0)
                    addProperty("signedUp", 0)
                    addProperty("mobile", contact.mobile)
                    addProperty("email", contact.email)
                    addProperty("fullMobileNo", contact.mobile?.let { fullMobile(org, contact.countryExt, it) })
                })
                add("countries", countries(org))
            })
        }
    },

    // Registers (or completes) the account of the proven contact and logs it in.
    Route("POST", "v2/users/register") { call ->
        val body = call.bodyObject()
        val org = orgFor(call, store, bodyInt(body, "orgId"), null)
        val contactBody = body.get("contact")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val contact = provenContact(call, store, body, org, contactBody)
        val email = bodyStr(contactBody, "email")?.lowercase() ?: contact.email
        val name = bodyStr(body, "name")
        val type = typeName(bodyInt(body, "type")) ?: call.fail(406, "Choose whether you are a tutor, a student or a parent")
        if (type == "guest") call.fail(406, "Choose whether you are a tutor, a student or a parent")
        if (intSetting(org, "isEmailRequired") == 1 && email.isNullOrEmpty()) call.fail(406, "Your email address is required")
        if (email != null && !email.matches(EMAIL)) call.fail(406, "$email is not a valid email address")
        var account = findAccount(store, org, contact.mobile, contact.email)
        if (account == null) {
            if (name.isNullOrEmpty()) call.fail(406, "Your name is required")
            val user = store.add("users", JsonObject().apply {
                addProperty("name", name)
                addProperty("type", type)
                addProperty("isActive", 1)
                addProperty("imageUrl", "")
            })
            account = store.add("accounts", JsonObject().apply {
                add("userId", user.get("id"))
                add("orgId", org.get("id"))
                addProperty("countryExt", contact.countryExt)
                addProperty("mobile", contact.mobile)
            })
        }
        val user = userOf(call, store, account)
        if (num(account, "signedUp") != 1) {
            name?.let { user.addProperty("name", it) }
            user.addProperty("type", type)
        }
        if (email != null) account.addProperty("email", email)
        account.addProperty("signedUp", 1)
        bodyStr(body, "fingerprintId")?.let { account.addProperty("fingerprintId", it) }
        endGuest(store, bodyStr(body, "guestToken"))
        Reply.data(loginDetails(store, account, org, openSession(store, account, org)))
    },

    // A guest of the organisation: a guest user and its session.
    Route("POST", "v3/guest/login") { call ->
        val body = call.bodyObject()
        val org = orgFor(call, store, bodyInt(body, "orgId"), null)
        val user = store.add("users", JsonObject().apply {
            addProperty("name", "Guest")
            addProperty("type", "guest")
            addProperty("isActive", 1)
            addProperty("imageUrl", "")
        })
        val account = store.add("accounts", JsonObject().apply {
            add("userId", user.get("id"))
            add("orgId", org.get("id"))
            addProperty("signedUp", 1)
            addProperty("guestId", "guest_${txt(user, "id")}")
        })
        Reply.data(loginDetails(store, account, org, openSession(store, account, org)))
    },

    // A new token for the session of the refresh token.
    Route("POST", "users/refreshAccessToken") { call ->
        val refreshToken = bodyStr(call.bodyObject(), "refreshToken") ?: call.fail(401, "Missing refresh token")
        val session = store.findBy("sessions", "refreshToken", refreshToken) ?: call.fail(401, "Invalid refresh token")
        session.addProperty("token", "tok-${UUID.randomUUID()}")
        session.addProperty("tokenExpiryTime", System.currentTimeMillis() + SESSION_VALID_MS)
        Reply.ok(JsonObject().apply {
            add("authToken", JsonObject().apply {
                add("token", session.get("token"))
                add("tokenExpiryTime", session.get("tokenExpiryTime"))
            })
        })
    },

    // Whether this version must be updated: below minVersion it must.
    Route("GET", "orgs/{orgCode}/forceUpdate") { call ->
        val org = store.findBy("orgs", "orgCode", call.path("orgCode")) ?: call.fail(404, "No organisation ${call.path("orgCode")}")
        val rules = org.get("forceUpdate")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val version = call.query("versionName")
        val minVersion = txt(rules, "minVersion")
        val latest = txt(rules, "latestVersion")
        Reply.ok(JsonObject().apply {
            add("forceUpdate", JsonObject().apply {
                addProperty("isForceUpdate", if (minVersion != null && compareVersions(version, minVersion) < 0) 1 else 0)
                addProperty("isUpdateAvailable", if (latest != null && compareVersions(version, latest) < 0) 1 else 0)
                addProperty("latestVersion", latest)
                add("updateUrl", rules.get("updateUrl"))
                add("message", rules.get("message"))
            })
        })
    },

    // OTPs to verify a new contact of the signed-in user (no session needed to send: the sheet sends first).
    Route("POST", "v2/otp/generate/identification") { call -> Reply.data(sendOtp(call, store, "identification", sessionOrNull(call), replace = false)) },

    Route("POST", "v2/otp/retry/identification") { call -> Reply.data(sendOtp(call, store, "identification", sessionOrNull(call), replace = true)) },

    // The new mobile number, once its OTP is right (a wrong OTP is 400, as the sheet marks the field).
    Route("POST", "v3/users/identityVerify") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val otp = checkIdentificationOtp(call, store, body)
        val mobile = digits(bodyStr(body, "mobile")) ?: call.fail(406, "The mobile number is required")
        if (otp.get("mobile")?.asString != mobile) call.fail(406, "The OTP was not sent to $mobile")
        val account = accountOfSession(call, store, session)
        store.all("accounts").firstOrNull { it !== account && num(it, "orgId") == num(account, "orgId") && txt(it, "mobile") == mobile }
            ?.let { call.fail(406, "$mobile belongs to another account") }
        account.addProperty("mobile", mobile)
        bodyStr(body, "countryExt")?.let { account.addProperty("countryExt", it) }
        Reply.ok(JsonObject().apply { addProperty("message", "Your mobile number is verified") })
    },

    // The new email address (and the bank account sent with it), once its OTP is right.
    Route("POST", "v3/users/verifyemail/update") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val otp = checkIdentificationOtp(call, store, body)
        val email = bodyStr(body, "email")?.lowercase() ?: call.fail(406, "The email address is required")
        if (otp.get("email")?.asString != email) call.fail(406, "The OTP was not sent to $email")
        val account = accountOfSession(call, store, session)
        store.all("accounts").firstOrNull { it !== account && num(it, "orgId") == num(account, "orgId") && txt(it, "email") == email }
            ?.let { call.fail(406, "$email belongs to another account") }
        account.addProperty("email", email)
        val bank = JsonObject()
        for ((key, value) in body.entrySet()) {
            if (key !in setOf("sessionId", "otp", "email", "fingerprintId", "deviceId")) bank.add(key, value)
        }
        if (bank.size() > 0) account.add("bank", bank)
        Reply.ok(JsonObject().apply { addProperty("message", "Your email address is verified") })
    },
)

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

private class Contact(val mobile: String?, val email: String?, val countryExt: String?)

private fun txt(record: JsonObject, field: String): String? = RecordStore.textOf(record, field)

private fun num(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toBigDecimalOrNull()?.toInt()

private fun bodyStr(body: JsonObject, field: String): String? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

private fun bodyInt(body: JsonObject, field: String): Int? = bodyStr(body, field)?.toBigDecimalOrNull()?.toInt()

private fun bodyLong(body: JsonObject, field: String): Long? = bodyStr(body, field)?.toBigDecimalOrNull()?.toLong()

private fun digits(text: String?): String? = text?.filter { it.isDigit() }?.takeIf { it.isNotEmpty() }

/** 1 tutor, 2 student, 3 parent, 4 guest (AppConstants.UserType) and the sessions' names for them. */
private val TYPES = mapOf(1 to "tutor", 2 to "student", 3 to "parent", 4 to "guest")

private fun typeName(type: Int?): String? = TYPES[type]

private fun typeNumber(name: String?): Int? = TYPES.entries.firstOrNull { it.value == name }?.key

private fun orgFor(call: Call, store: RecordStore, orgId: Int?, orgCode: String?): JsonObject =
    orgId?.takeIf { it > 0 }?.let { store.find("orgs", it) }
        ?: orgCode?.takeIf { it.isNotEmpty() }?.let { store.findBy("orgs", "orgCode", it) }
        ?: call.fail(406, "No organisation ${orgId ?: orgCode ?: ""} found")

private fun intSetting(org: JsonObject, name: String): Int? =
    org.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject?.let { num(it, name) }

private fun countries(org: JsonObject): JsonArray = org.get("countries")?.takeIf { it.isJsonArray }?.asJsonArray?.deepCopy() ?: JsonArray()

/** The number with its country's dialling code, e.g. "919876543210". */
private fun fullMobile(org: JsonObject, countryExt: String?, mobile: String): String {
    val dial = countries(org).map { it.asJsonObject }.firstOrNull { txt(it, "iso").equals(countryExt, true) }?.let { txt(it, "code") }
        ?: org.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject?.let { txt(it, "countryCode") }
    return digits(dial).orEmpty() + mobile
}

private fun sessionOrNull(call: Call): JsonObject? =
    call.header("x-access-token")?.takeIf { it.isNotEmpty() }?.let { call.store.findBy("sessions", "token", it) }

/** Opens an OTP session for the body's mobile (viaSms) or email (viaEmail) and answers its id. */
private fun sendOtp(call: Call, store: RecordStore, purpose: String, session: JsonObject?, replace: Boolean): JsonObject {
    val body = call.bodyObject()
    val org = bodyInt(body, "orgId")?.takeIf { it > 0 }?.let { orgFor(call, store, it, null) }
        ?: session?.let { s -> num(s, "orgId")?.let { store.find("orgs", it) } }
        ?: call.fail(406, "No organisation given")
    val mobile = digits(bodyStr(body, "mobile"))
    val email = bodyStr(body, "email")?.lowercase()
    when {
        mobile != null -> if (mobile.length !in 6..12) call.fail(406, "${bodyStr(body, "mobile")} is not a valid mobile number")
        email != null -> if (!email.matches(EMAIL)) call.fail(406, "$email is not a valid email address")
        else -> call.fail(406, "A mobile number or an email address is required")
    }
    if (replace) {
        store.all("otps").filter {
            txt(it, "purpose") == purpose && num(it, "verified") != 1 &&
                (mobile != null && txt(it, "mobile") == mobile || email != null && txt(it, "email") == email)
        }.forEach { it.addProperty("replaced", 1) }
    }
    val sessionId = 1_000_000_000L + (random.nextLong() and Long.MAX_VALUE) % 9_000_000_000L
    store.add("otps", JsonObject().apply {
        addProperty("sessionId", sessionId)
        addProperty("purpose", purpose)
        add("orgId", org.get("id"))
        session?.let { add("userId", it.get("userId")) }
        if (mobile != null) addProperty("mobile", mobile) else addProperty("email", email)
        addProperty("countryExt", bodyStr(body, "countryExt"))
        addProperty("channel", if (mobile == null) "email" else if (body.get("retryVoice")?.asString == "true") "voice" else "sms")
        addProperty("otp", String.format("%06d", random.nextInt(1_000_000)))
        addProperty("attempts", 0)
        addProperty("verified", 0)
        addProperty("replaced", 0)
        addProperty("expiresAt", System.currentTimeMillis() + OTP_VALID_MS)
    })
    return JsonObject().apply { addProperty("sessionId", sessionId) }
}

/**
 * The OTP session of the body's sessionId, checked against its otp: unknown, used up, expired or
 * wrong answers [wrongStatus] ("The OTP is not valid").
 */
private fun checkOtp(call: Call, store: RecordStore, body: JsonObject, purpose: String, wrongStatus: Int): JsonObject {
    val sessionId = bodyLong(body, "sessionId")
    val record = sessionId?.let { store.findBy("otps", "sessionId", it) }
    if (record == null || txt(record, "purpose") != purpose || num(record, "replaced") == 1)
        call.fail(wrongStatus, "The OTP is not valid. Please request a new one")
    if ((txt(record, "expiresAt")?.toLongOrNull() ?: 0L) < System.currentTimeMillis())
        call.fail(wrongStatus, "The OTP has expired. Please request a new one")
    if ((num(record, "attempts") ?: 0) >= OTP_MAX_ATTEMPTS) call.fail(wrongStatus, "Too many wrong tries. Please request a new OTP")
    if (bodyStr(body, "otp") != txt(record, "otp")) {
        record.addProperty("attempts", (num(record, "attempts") ?: 0) + 1)
        call.fail(wrongStatus, "The OTP is not valid")
    }
    record.addProperty("verified", 1)
    return record
}

private fun checkIdentificationOtp(call: Call, store: RecordStore, body: JsonObject): JsonObject =
    checkOtp(call, store, body, "identification", 400)

/**
 * The contact the request proves: the OTP session's (400 when the OTP is wrong), or the number of
 * the Truecaller profile Truecaller verified, or of the WhatsApp consent.
 */
private fun provenContact(call: Call, store: RecordStore, body: JsonObject, org: JsonObject, contactBody: JsonObject = body): Contact {
    if (bodyStr(body, "otp") != null || bodyStr(body, "sessionId") != null) {
        val otp = checkOtp(call, store, body, "login", INVALID_OTP)
        if (num(otp, "orgId") != num(org, "id")) call.fail(INVALID_OTP, "The OTP is not valid")
        val mobile = digits(bodyStr(contactBody, "mobile"))
        val email = bodyStr(contactBody, "email")?.lowercase()
        val sentTo = txt(otp, "mobile") ?: txt(otp, "email")
        if (sentTo != mobile && sentTo != email) call.fail(INVALID_OTP, "The OTP was not sent to this contact")
        return Contact(txt(otp, "mobile"), txt(otp, "email"), txt(otp, "countryExt"))
    }
    body.get("trueCallerProfile")?.takeIf { it.isJsonObject }?.asJsonObject?.let { profile ->
        val phone = digits(txt(profile, "phoneNumber")) ?: call.fail(401, "The Truecaller profile has no number")
        val verified = store.all("truecallerProfiles").firstOrNull {
            digits(txt(it, "phoneNumber")) == phone && digits(txt(it, "countryCode")) == digits(txt(profile, "countryCode"))
        } ?: call.fail(401, "Truecaller could not verify this number")
        return Contact(phone, null, txt(verified, "countryISO"))
    }
    bodyStr(body, "whatsappId")?.let { id ->
        val consent = store.findBy("whatsappConsents", "whatsappId", id) ?: call.fail(401, "This WhatsApp consent is not valid")
        return Contact(digits(txt(consent, "mobile")), null, txt(consent, "countryExt"))
    }
    call.fail(401, "Verify your number first")
}


private fun findAccount(store: RecordStore, org: JsonObject, mobile: String?, email: String?): JsonObject? =
    store.all("accounts").firstOrNull {
        num(it, "orgId") == num(org, "id") &&
            (mobile != null && txt(it, "mobile") == mobile || email != null && txt(it, "email").equals(email, ignoreCase = true))
    }

private fun userOf(call: Call, store: RecordStore, account: JsonObject): JsonObject =
    store.find("users", txt(account, "userId") ?: "") ?: call.fail(500, "The account's user ${txt(account, "userId")} is missing")

internal fun accountOfSession(call: Call, store: RecordStore, session: JsonObject): JsonObject =
    store.all("accounts").firstOrNull { txt(it, "userId") == txt(session, "userId") }
        ?: call.fail(406, "This user has no login account")

private fun userJson(store: RecordStore, account: JsonObject, signedUp: Boolean): JsonObject {
    val user = store.find("users", txt(account, "userId") ?: "") ?: JsonObject()
    val org = num(account, "orgId")?.let { store.find("orgs", it) } ?: JsonObject()
    return JsonObject().apply {
        add("id", account.get("userId"))
        add("name", user.get("name"))
        add("email", account.get("email"))
        add("mobile", account.get("mobile"))
        txt(account, "mobile")?.let { addProperty("fullMobileNo", fullMobile(org, txt(account, "countryExt"), it)) }
        add("imageUrl", user.get("imageUrl"))
        addProperty("type", typeNumber(txt(user, "type")))
        addProperty("exists", 1)
        addProperty("signedUp", if (signedUp) 1 else 0)
        add("bio", account.get("bio"))
        add("dob", account.get("dob"))
        add("isSubAdmin", account.get("isSubAdmin"))
    }
}

private fun openSession(store: RecordStore, account: JsonObject, org: JsonObject): JsonObject {
    val user = store.find("users", txt(account, "userId") ?: "") ?: JsonObject()
    return store.add("sessions", JsonObject().apply {
        addProperty("token", "tok-${UUID.randomUUID()}")
        addProperty("refreshToken", "ref-${UUID.randomUUID()}")
        addProperty("tokenExpiryTime", System.currentTimeMillis() + SESSION_VALID_MS)
        add("userId", account.get("userId"))
        add("name", user.get("name"))
        add("type", user.get("type"))
        add("orgId", org.get("id"))
    })
}

/** A guest who logs in to an account leaves the guest session. */
private fun endGuest(store: RecordStore, guestToken: String?) {
    val guest = guestToken?.let { store.findBy("sessions", "token", it) } ?: return
    if (txt(guest, "type") == "guest") store.remove("sessions", txt(guest, "id") ?: return)
}

/** What a login answers: the user, the session, the organisation and the role's own details. */
internal fun loginDetails(store: RecordStore, account: JsonObject, org: JsonObject, session: JsonObject): JsonObject {
    val user = store.find("users", txt(account, "userId") ?: "") ?: JsonObject()
    val userId = num(account, "userId")
    return JsonObject().apply {
        add("user", userJson(store, account, signedUp = num(account, "signedUp") == 1))
        add("token", session.get("token"))
        add("refreshToken", session.get("refreshToken"))
        add("tokenExpiryTime", session.get("tokenExpiryTime"))
        add("organizationDetails", organizationDetails(org))
        addProperty("notificationCount", store.all("notifications").count { num(it, "userId") == userId && num(it, "isRead") != 1 })
        when (txt(user, "type")) {
            "tutor" -> {
                addProperty("tutorId", userId)
                add("premiumType", account.get("premiumType"))
                add("premiumExpiry", account.get("premiumExpiry"))
                add("premiumStatus", account.get("premiumStatus"))
            }
            "student" -> {
                addProperty("studentId", userId)
                add("parents", JsonArray().apply {
                    num(user, "parentId")?.let { store.find("users", it) }?.let { add(personJson(store, it)) }
                })
            }
            "parent" -> {
                addProperty("parentId", userId)
                add("children", JsonArray().apply {
                    store.all("users").filter { num(it, "parentId") == userId }.forEach {
                        add(personJson(store, it).apply { add("studentId", it.get("id")) })
                    }
                })
            }
            "guest" -> add("guestId", account.get("guestId"))
        }
    }
}

private fun personJson(store: RecordStore, user: JsonObject): JsonObject {
    val account = store.all("accounts").firstOrNull { txt(it, "userId") == txt(user, "id") }
    return JsonObject().apply {
        add("id", user.get("id"))
        add("name", user.get("name"))
        add("imageUrl", user.get("imageUrl"))
        addProperty("type", typeNumber(txt(user, "type")))
        account?.let { add("mobile", it.get("mobile")); add("email", it.get("email")) }
    }
}

/** The organisation as the app shows it (OrganizationDetails). */
internal fun organizationDetails(org: JsonObject): JsonObject =
    (org.get("details")?.takeIf { it.isJsonObject }?.asJsonObject?.deepCopy() ?: JsonObject()).apply { add("orgId", org.get("id")) }

/** -1, 0 or 1 as version [a] ("1.2.3") is below, at or above [b]; no version counts as the lowest. */
private fun compareVersions(a: String?, b: String): Int {
    if (a.isNullOrBlank()) return -1
    val left = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    val right = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(left.size, right.size)) {
        val c = (left.getOrNull(i) ?: 0).compareTo(right.getOrNull(i) ?: 0)
        if (c != 0) return c
    }
    return 0
}
