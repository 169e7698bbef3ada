/*
 * The backend stand-in's start data: the people to discover (seed.json), the lookup lists
 * (lookups.json) and the pincode table (pincodes.json), read from the class path at start. A seed
 * person's photos are plain placeholders made here: one solid shape in that person's colour.
 */
package com.talvatia.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO

object Seed {
    private val colours = mutableMapOf<String, String>()

    fun json(name: String): com.google.gson.JsonElement =
        Seed::class.java.getResourceAsStream(name)!!.reader().use { JsonParser.parseReader(it) }

    val lookups: JsonObject by lazy { json("lookups.json").asJsonObject }
    val pincodes: JsonObject by lazy { json("pincodes.json").asJsonObject }

    fun load(): List<User> = json("seed.json").asJsonArray.mapIndexed { i, e ->
        val s = e.asJsonObject
        fun t(k: String) = s.get(k).asString
        val u = User("seed-${i + 1}", 101 + i, null, null, null)
        val photos = JsonArray()
        for (n in 1..2) {
            val file = "seed-${i + 1}-$n.png"
            colours[file] = t("colour")
            photos.add("/files/$file")
        }
        u.profile.apply {
            addProperty("displayName", t("name")); addProperty("bio", t("bio")); addProperty("gender", t("gender"))
            addProperty("genderIdentity", t("identity")); addProperty("orientation", t("orientation")); addProperty("showGender", true)
            addProperty("interestedIn", t("interestedIn")); addProperty("lookingFor", t("lookingFor"))
            addProperty("dob", t("born") + "T00:00:00.000Z"); addProperty("city", t("city")); add("photos", photos)
            addProperty("verificationStatus", if (s.get("verified").asBoolean) "VERIFIED" else "UNVERIFIED")
            addProperty("bodyType", t("bodyType")); addProperty("religion", t("religion")); addProperty("maritalStatus", t("marital"))
            addProperty("smokingHabit", t("smoking")); addProperty("drinkingHabit", t("drinking")); addProperty("incomeRange", t("income"))
            addProperty("education", t("education")); addProperty("occupation", t("occupation")); addProperty("heightCm", s.get("heightCm").asInt)
            add("hobbies", s.get("hobbies")); add("personalityTraits", s.get("traits")); add("languages", s.get("languages")); add("pets", s.get("pets"))
        }
        u.lat = s.get("lat").asDouble
        u.lng = s.get("lng").asDouble
        u.signupIncomplete = false
        // Spread over the last days, so "active only" and "newest" have something to tell apart.
        u.lastActiveAt = Instant.now().minus((i * 20).toLong(), ChronoUnit.HOURS).toString()
        u
    }

    val catalog: JsonObject by lazy {
        json("catalog.json").asJsonObject.also { c ->
            c.getAsJsonArray("products").forEach { p -> colours["${p.asJsonObject.get("id").asString}.png"] = p.asJsonObject.get("colour").asString }
        }
    }

    /** The placeholder photo of a seed person or product, or null for any other name. */
    fun photo(file: String): ByteArray? {
        val hex = colours[file] ?: return null
        val img = BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply {
            setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            color = Color.decode(hex)
            fillRect(0, 0, 300, 400)
            color = Color.decode(hex).darker()
            fillOval(75, if (file.endsWith("-1.png")) 90 else 160, 150, 150)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}
