package com.talvatia.app.ui.gifts

import com.talvatia.app.TestApp
import com.talvatia.app.data.AddressRepository
import com.talvatia.app.data.GiftRepository
import com.talvatia.app.network.model.profile.AddressRequest
import com.talvatia.app.util.SessionManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/** People for the gift tests: made through the app's repositories; [be] switches the stored session. */
object Gifting {
    class Person(val id: String, private val access: String, private val refresh: String) {
        fun be() = SessionManager.saveSession(id, access, refresh)
    }

    fun person(name: String, gender: String = "FEMALE", interestedIn: String = "MALE", address: Boolean = false): Person {
        val id = TestApp.signUp(name, gender, interestedIn)
        if (address) runBlocking {
            AddressRepository().createAddress(AddressRequest("12 Hill Road", null, "Mumbai", "Maharashtra", "India", "400001"))
        }
        return Person(id, SessionManager.getAccessToken()!!, SessionManager.getRefreshToken()!!)
    }

    /** Signed in as [sender]: fills the cart and places a gift request to [receiver]; returns the gift id. */
    fun request(sender: Person, receiver: Person, productId: String = "p-roses"): String = runBlocking {
        sender.be()
        val repo = GiftRepository()
        repo.saveCartItem(productId, 1)
        repo.checkout(receiver.id, "For you").body()!!.data!!.id
    }

    /** An accepted gift from a new sender, whose session is left stored; returns the gift id. */
    fun acceptedGift(): String {
        val her = person("Asha", address = true)
        val ravi = person("Ravi", "MALE", "FEMALE")
        val id = request(ravi, her)
        her.be()
        runBlocking { GiftRepository().changeGiftStatus(id, "ACCEPTED") }
        ravi.be()
        return id
    }

    /** Shows [fragment] full screen in a plain activity, as a tab host would. */
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun gift(id: String) = runBlocking { GiftRepository().trackOrder(id).body()!!.data!! }
}
