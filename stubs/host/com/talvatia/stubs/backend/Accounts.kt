/*
 * Backend stand-in: the auth/... routes. Sign-in with Google is a stand-in too: the id token is read
 * plainly (a JWT's payload "email", or else the token itself as the email); nothing is verified
 * with Google.
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

class Accounts(private val b: Backend) {
    private val s = b.state

    fun register() {
        b.route("POST", "auth/identify", auth = false) { c ->
            val u = s.findByIdentifier(c.need("identifier"))
            Reply(JsonObject().apply {
                addProperty("exists", u != null)
                addProperty("method", u?.let { if (it.password != null) "PASSWORD" else if (it.phone != null) "OTP" else "GOOGLE" })
            })
        }
        b.route("GET", "auth/check-availability", auth = false) { c ->
            val email = c.query["email"]
            val phone = c.query["phone"]
            if (email == null && phone == null) throw Fail(400, "email or phone is required")
            val taken = s.users.values.any { (email != null && it.email.equals(email, true)) || (phone != null && it.phone == phone) }
            Reply(mapOf("available" to !taken))
        }
        b.route("POST", "auth/send-otp", auth = false) { c -> Reply(s.newOtp(phone(c.need("phone"))), "Code sent") }
        b.route("POST", "auth/verify-otp", auth = false) { c ->
            val phone = s.useOtp(c.str("key"), c.str("otp"))
            val u = s.findByIdentifier(phone) ?: throw Fail(404, "No account found with this phone number")
            c.str("fcm")?.let { u.fcm = it }
            Reply(s.session(u))
        }
        b.route("POST", "auth/register-with-phone", auth = false) { c ->
            val phone = phone(c.need("phone"))
            val email = c.str("email")?.trim()?.takeIf { it.isNotEmpty() }
            val password = c.need("password")
            if (s.useOtp(c.str("otpKey"), c.str("otp")) != phone) throw Fail(400, "This code was sent to another number")
            if (s.findByIdentifier(phone) != null) throw Fail(409, "This phone number is already registered")
            if (email != null && s.findByIdentifier(email) != null) throw Fail(409, "This email is already registered")
            val u = s.newUser(phone, email, password)
            c.str("fcm")?.let { u.fcm = it }
            Reply(s.session(u, isNewUser = true), "Account created")
        }
        b.route("POST", "auth/login", auth = false) { c ->
            val u = s.findByIdentifier(c.need("userName")) ?: throw Fail(404, "No account found with this phone number or email")
            if (u.password == null || u.password != c.str("password")) throw Fail(401, "Incorrect password")
            c.str("fcm")?.let { u.fcm = it }
            Reply(s.session(u, isNewUser = u.signupIncomplete))
        }
        b.route("POST", "auth/google", auth = false) { c ->
            val email = googleEmail(c.need("idToken"))
            val u = s.users.values.firstOrNull { !it.deactivated && (it.googleEmail == email || it.email.equals(email, true)) }
            val result = if (u != null) {
                u.googleEmail = email
                s.session(u, isNewUser = u.signupIncomplete).apply { addProperty("needsPhone", false) }
            } else {
                val token = "su-" + s.newId()
                s.signupTokens[token] = email
                JsonObject().apply {
                    addProperty("isNewUser", true); addProperty("needsPhone", true)
                    addProperty("signupToken", token); addProperty("email", email)
                }
            }
            Reply(result)
        }
        b.route("POST", "auth/google/complete", auth = false) { c ->
            val email = s.signupTokens[c.need("signupToken")] ?: throw Fail(400, "This sign-up has expired. Sign in with Google again")
            val phone = phone(c.need("phone"))
            if (s.useOtp(c.str("otpKey"), c.str("otp")) != phone) throw Fail(400, "This code was sent to another number")
            if (s.findByIdentifier(phone) != null) throw Fail(409, "This phone number is already registered")
            s.signupTokens.remove(c.str("signupToken"))
            val u = s.newUser(phone, email, null).also { it.googleEmail = email }
            Reply(s.session(u, isNewUser = true), "Account created")
        }
        b.route("POST", "auth/forgot-email", auth = false) { c ->
            val phone = phone(c.need("phone"))
            // The same answer whether or not the number is registered, so it can't be probed.
            Reply(if (s.findByIdentifier(phone) != null) s.newOtp(phone) else null, "If that phone number is registered, we've sent a code")
        }
        b.route("POST", "auth/verify-email-recovery", auth = false) { c ->
            val phone = s.useOtp(c.str("otpKey"), c.str("otp"))
            Reply(mapOf("email" to s.findByIdentifier(phone)?.email))
        }
        b.route("POST", "auth/forgot-password", auth = false) { c ->
            val u = s.findByIdentifier(c.need("identifier"))
            Reply(u?.phone?.let { s.newOtp(it) }, "If that account exists, a reset code has been sent")
        }
        b.route("POST", "auth/verify-reset-code", auth = false) { c ->
            val (_, code) = s.otps[c.str("otpKey")] ?: throw Fail(400, "This code has expired. Request a new one")
            if (code != c.str("otp")) throw Fail(400, "Incorrect code")
            Reply(mapOf("valid" to true))
        }
        b.route("POST", "auth/reset-password", auth = false) { c ->
            val password = c.need("newPassword")
            val phone = s.useOtp(c.str("otpKey"), c.str("otp"))
            val u = s.findByIdentifier(phone) ?: throw Fail(404, "No account found with this phone number")
            u.password = password
            s.endSessions(u)
            Reply(null, "Password updated")
        }
        b.route("DELETE", "auth/incomplete-signup") { c ->
            val u = c.me
            if (!u.signupIncomplete) return@route Reply(mapOf("deleted" to false))
            s.endSessions(u)
            s.users.remove(u.id)
            Reply(mapOf("deleted" to true))
        }
        b.route("POST", "auth/fcm-token") { c -> c.me.fcm = c.need("fcm"); Reply(null) }
        b.route("POST", "auth/deactivate") { c ->
            c.me.deactivated = true
            s.endSessions(c.me)
            Reply(null, "Account deactivated")
        }
        b.route("DELETE", "auth/account") { c ->
            s.endSessions(c.me)
            s.users.remove(c.me.id)
            Reply(null, "Account deleted")
        }
    }

    /** Ten digits; the app strips +91 and 0 prefixes before sending. */
    private fun phone(p: String): String = p.trim().also {
        if (!Regex("\\d{10}").matches(it)) throw Fail(400, "Enter a valid 10-digit phone number")
    }

    /**
     * Unlike a real Google ID token check, which verifies the JWT's signature, issuer, audience
     * and expiry, this only base64url-decodes the middle part. If decoding fails, the payload has
     * no "email", or the token doesn't have three parts, the whole token is used instead. The
     * result is accepted whenever it contains '@'.
     */
    private fun googleEmail(idToken: String): String {
        val parts = idToken.split('.')
        val email = (if (parts.size == 3) runCatching {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject.get("email").asString
        }.getOrNull() else null) ?: idToken
        return email?.takeIf { '@' in it } ?: throw Fail(401, "Google sign-in could not be verified")
    }
}
