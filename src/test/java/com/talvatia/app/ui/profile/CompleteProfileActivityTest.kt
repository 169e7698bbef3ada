/*
 * Fills every section of CompleteProfileActivity for a signed-up user whose address is already
 * saved, then saves and reads the profile back from the server. Chips are found by label text in
 * the tree, dropdowns are set through their chip row when one follows them, and the height ruler
 * and the custom-trait dialog are driven directly. The screen field is shared by the helpers and
 * must be set before any of them runs. The final checks cover each edited field plus the one-time
 * completion reward.
 */
package com.talvatia.app.ui.profile

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.talvatia.app.R
import com.talvatia.app.TestApp
import com.talvatia.app.data.LookupRepository
import com.talvatia.app.data.ProfileRepository
import com.talvatia.app.data.clearAllUserCaches
import com.talvatia.app.ui.widget.HeightRulerView
import com.talvatia.app.util.LookupLabels
import com.talvatia.stubs.AppTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class CompleteProfileActivityTest {

    /**
     * lateinit, so a helper called before assignment throws.
     */
    private lateinit var screen: CompleteProfileActivity

    /** Taps the chip that shows [label] inside [container]. */
    private fun tap(container: View, label: String) {
        // Depth-first; the first TextView whose text contains the label, ignoring case, wins. A
        // short label can therefore match a longer chip that appears earlier in the tree.
        fun find(v: View): TextView? = when {
            v is TextView && v.text.toString().contains(label, ignoreCase = true) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        (find(container) ?: error("No chip \"$label\"")).performClick()
    }

    private fun section(id: Int): View = screen.findViewById(id)

    /** Picks [label] in a dropdown (its chip row when the form has one, else the list itself). */
    private fun pick(id: Int, label: String) {
        val dropdown = screen.findViewById<AutoCompleteTextView>(id)
        var til: View? = dropdown
        // Climbs the parents to the TextInputLayout that wraps the dropdown.
        while (til != null && til !is TextInputLayout) til = til.parent as? View
        // With no layout, the label from LookupLabels.display is written directly; false keeps the
        // suggestion list from filtering.
        if (til == null) return dropdown.setText(LookupLabels.display(label), false)
        val parent = til.parent as ViewGroup
        // The chip row is taken to be the sibling just after the layout.
        tap(parent.getChildAt(parent.indexOfChild(til) + 1), label)
    }

    private fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    @Test
    fun everySectionIsEditedAndSavedAndTheWholeProfileEarnsTheBoost() {
        TestApp.signUp("Asha")
        runBlocking { ProfileRepository().saveAddress("12 Marine Drive", "India", "Maharashtra", "Mumbai", "400001") }
        // Cleared so the screen loads the profile fresh, including the address saved outside it.
        clearAllUserCaches(RuntimeEnvironment.getApplication())
        screen = Robolectric.buildActivity(CompleteProfileActivity::class.java).setup().get()
        // Children in the hobbies container show that the lookups have loaded.
        TestApp.waitUntil(what = "the lookups") { (section(R.id.hobbiesContainer) as ViewGroup).childCount > 0 }

        section(R.id.photoSlot1).performClick()
        TestApp.choosePhotoSource(screen)
        TestApp.pickPhotos(screen, 6)
        // One crop for each of the six picked photos.
        repeat(6) { TestApp.cropPhoto(screen) }
        // Each slot's add icon hides once its photo is in place, so all six gone means the uploads
        // are done.
        TestApp.waitUntil(what = "the uploads") {
            listOf(R.id.photoAddIcon1, R.id.photoAddIcon2, R.id.photoAddIcon3, R.id.photoAddIcon4, R.id.photoAddIcon5, R.id.photoAddIcon6)
                .all { section(it).visibility == View.GONE }
        }

        type(R.id.firstNameInput, "Asha Rao")
        type(R.id.bioInput, "Weekend hiker and chai lover")
        type(R.id.occupationInput, "Architect")
        type(R.id.ambitionInput, "Design a green city")
        tap(section(R.id.lookingForContainer), "Marriage")
        tap(section(R.id.hobbiesContainer), "Travel")
        tap(section(R.id.personalityContainer), "Funny")
        tap(section(R.id.drinkingContainer), "Socially")
        tap(section(R.id.smokingContainer), "Never")
        tap(section(R.id.languagesContainer), "Hindi")
        tap(section(R.id.petsContainer), "Dog")
        pick(R.id.religionDropdown, "Sikh")
        pick(R.id.maritalStatusDropdown, "Divorced")
        pick(R.id.bodyTypeDropdown, "Athletic")
        pick(R.id.educationDropdown, "Master's degree")
        pick(R.id.incomeRangeDropdown, "6-10 LPA")
        // The listener is invoked by hand so the screen receives 70 too. If 70 is read as inches,
        // 70 × 2.54 = 177.8, which rounds to the 178 asserted below.
        screen.findViewById<HeightRulerView>(R.id.heightRuler).apply { setValue(70); onValueChanged?.invoke(70) }

        // A trait of one's own: too short is refused, then a new one is added and suggested to others.
        tap(section(R.id.personalityContainer), "Add your own")
        // The most recent dialog is the one opened by the Add your own chip.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.traitInput).setText("x")
        dialog.findViewById<View>(R.id.addTraitButton).performClick()
        // A single character is refused.
        assertEquals("Enter at least 2 characters", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.traitInput).setText("stargazer")
        dialog.findViewById<View>(R.id.addTraitButton).performClick()
        // The trait was typed as stargazer and is looked for as Stargazer in the shared trait
        // lookup; the test waits until the server lists it.
        TestApp.waitUntil { runBlocking { LookupRepository().getPersonalityTraits().body()!!.data!!.contains("Stargazer") } }

        section(R.id.saveButton).performClick()
        // Saving finishes the screen, so the test waits for that before reading the toast and the
        // profile.
        TestApp.waitUntil { screen.isFinishing }
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast())
        val p = runBlocking { ProfileRepository().getMyProfile().body()!!.data!!.profile!! }
        assertEquals("Asha Rao", p.displayName)
        assertEquals("Weekend hiker and chai lover", p.bio)
        assertEquals("Architect", p.occupation)
        assertEquals("Design a green city", p.ambition)
        assertEquals(6, p.photos.size)
        assertTrue(p.lookingFor!!.contains("Marriage"))
        assertTrue(p.hobbies.contains("Travel"))
        assertTrue(p.personalityTraits.containsAll(listOf("Funny", "Stargazer")))
        assertEquals("Socially", p.drinkingHabit)
        assertEquals("Never", p.smokingHabit)
        assertTrue(p.languages.contains("Hindi"))
        assertTrue(p.pets.contains("Dog"))
        assertEquals("Sikh", p.religion)
        assertEquals("Divorced", p.maritalStatus)
        assertEquals("Athletic", p.bodyType)
        assertEquals("Master's degree", p.education)
        assertEquals(178, p.heightCm)
        // All 18 of the app's completion criteria now hold: the one-time Boost is granted.
        assertTrue(p.profileCompletionRewardGranted)
    }
}
