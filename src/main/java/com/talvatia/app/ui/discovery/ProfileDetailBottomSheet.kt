/*
 * Shows one discovery profile in a full-height sheet built from the constructor's profile and
 * permission, plus the viewer's own cached profile for highlighting shared items. onViewCreated
 * runs the binders in a fixed order. The About, Lifestyle and Looking for binders record which
 * sections have content in filledSections, and only then does bindTabs show the first tab, so that
 * set must be complete before any tab is selected. Deck actions go through closeThen, which
 * dismisses before calling back. Block, report and first-message requests run in the sheet's
 * lifecycleScope, rethrow cancellation and check isAdded once a reply arrives.
 */
package com.talvatia.app.ui.discovery

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.ChipGroup
import com.talvatia.app.data.ChatRepository
import com.talvatia.app.data.DiscoveryRepository
import com.talvatia.app.data.MatchesCache
import com.talvatia.app.data.MyProfileCache
import com.talvatia.app.databinding.BottomSheetProfileDetailBinding
import com.talvatia.app.network.model.chat.MessagePermissionDto
import com.talvatia.app.network.model.profile.ProfileResponse
import com.talvatia.app.ui.common.BlockReportChoice
import com.talvatia.app.ui.common.BlockReportOptionsDialog
import com.talvatia.app.ui.common.CommonItemsDialog
import com.talvatia.app.util.DateUtils
import com.talvatia.app.util.ProfileGlassUi
import com.talvatia.app.util.SavedProfiles
import com.talvatia.app.util.formatCustomerId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * "Show More Details" for the top card of the deck: the whole profile (About, Lifestyle and
 * Looking for tabs, compatibility, things in common) with the deck's actions. Like, pass and block
 * close the sheet and hand over to the deck through [onLike], [onPass] and [onBlock], which swipe
 * the card. When [permission] allows it, the first message can be sent from here; [onMessageSent]
 * then tells the deck that the chat now waits for the other side.
 */
class ProfileDetailBottomSheet(
    private val profile: ProfileResponse,
    private val permission: MessagePermissionDto?,
    private val onLike: () -> Unit,
    private val onPass: () -> Unit,
    private val onBlock: () -> Unit,
    private val onMessageSent: () -> Unit,
) : BottomSheetDialogFragment() {

    /** The fragment manager re-creates the dialog through this; that copy closes at once. */
    constructor() : this(ProfileResponse("", 0, null, null, null), null, {}, {}, {}, {})

    /**
     * Set in onCreateView and cleared in onDestroyView; delayed code (posted runnables,
     * coroutines, renderSaveButton, showSent) reads this nullable field so that it does nothing
     * once the view is gone.
     */
    private var _binding: BottomSheetProfileDetailBinding? = null
    /** Valid only between onCreateView and onDestroyView. */
    private val binding get() = _binding!!

    private val chatRepository = ChatRepository()
    private val discoveryRepository = DiscoveryRepository()
    /**
     * Stops sendFirstMessage from starting a second send while one is in flight; its finally block
     * resets it.
     */
    private var sending = false

    /**
     * Falls back to the formatted customer id when the profile is missing, has no name or has only
     * whitespace as a name.
     */
    private val displayName: String
        get() = profile.profile?.displayName?.takeIf { it.isNotBlank() } ?: formatCustomerId(profile.customerId)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // The cast holds because BottomSheetDialogFragment.onCreateDialog returns a
            // BottomSheetDialog.
            val sheetDialog = this as BottomSheetDialog
            // Opens fully; dragging down closes it instead of stopping half-way.
            sheetDialog.behavior.skipCollapsed = true
            sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetProfileDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The constructor's values and callbacks do not survive recreation, so just close.
            dismissAllowingStateLoss()
            return
        }
        bindHeader()
        bindCompatibility()
        bindAbout()
        bindLifestyle()
        bindLookingFor()
        bindTabs()
        bindActions()
        bindMessage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks see null through _binding and return early instead of touching destroyed
        // views.
        _binding = null
    }

    // ── Header ───────────────────────────────────────────────────────────

    private fun bindHeader() {
        val b = binding
        val p = profile.profile
        // The age appears only when a date of birth is present; for example, age 29 gives "name,
        // 29", and without a birth date the name shows alone.
        val age = p?.dob?.let { DateUtils.computeAge(it) }
        b.sheetNameText.text = if (age != null) "$displayName, $age" else displayName
        // Only the exact status string "VERIFIED" shows the badge.
        b.sheetVerifiedBadge.visibility = if (p?.verificationStatus == "VERIFIED") View.VISIBLE else View.GONE

        // Prefers the profile's own last-active time and uses the permission's only when that is
        // null; a null status hides the whole row.
        val status = DateUtils.computeActiveStatus(profile.lastActiveAt ?: permission?.lastActiveAt)
        b.sheetStatusRow.visibility = if (status != null) View.VISIBLE else View.GONE
        b.sheetActiveText.text = status?.label.orEmpty()

        // A blank city counts as none and hides the chip.
        val city = p?.city?.takeIf { it.isNotBlank() }
        b.sheetLocationChip.visibility = if (city != null) View.VISIBLE else View.GONE
        b.sheetLocationText.text = city.orEmpty()

        // The gender shows unless the person chose to hide it.
        val gender = p?.gender?.takeIf { it.isNotBlank() && p?.showGender != false }
        // A null showGender counts as not hidden; only an explicit false drops the value.
        b.sheetGenderChip.visibility = if (gender != null) View.VISIBLE else View.GONE
        b.sheetGenderText.text = "Gender"
        // The text prefers genderIdentity over the plain gender, but appears only when gender
        // itself passed the check above.
        b.sheetGenderValueText.text = gender?.let { ProfileGlassUi.pretty(p?.genderIdentity ?: it) }.orEmpty()

        // Only the first intent goes on the header chip; the full list is in the Looking for tab.
        val intent = ProfileGlassUi.intents(p?.lookingFor).firstOrNull()
        b.sheetIntentChip.visibility = if (intent != null) View.VISIBLE else View.GONE
        // The chip's own label (its last text) names the first thing they are looking for.
        val intentLabel = (0 until b.sheetIntentChip.childCount).map { b.sheetIntentChip.getChildAt(it) }
            .filterIsInstance<android.widget.TextView>().lastOrNull()
        // If the chip has no TextView child, the label is left as it is.
        if (intent != null) intentLabel?.text = ProfileGlassUi.pretty(intent)

        // "N things in common" opens the list by category, from where the pill sits.
        val categories = ProfileGlassUi.commonItemsByCategory(p, MyProfileCache.profile?.profile)
        // Counts items across all categories, so two categories with 3 and 2 items give "5 things
        // in common"; zero hides the pill, and exactly one uses the singular.
        val count = categories.sumOf { it.items.size }
        b.sheetCommonPill.visibility = if (count > 0) View.VISIBLE else View.GONE
        b.sheetCommonPill.text = if (count == 1) "1 thing in common" else "$count things in common"
        b.sheetCommonPill.setOnClickListener { pill ->
            val loc = IntArray(2)
            pill.getLocationOnScreen(loc)
            CommonItemsDialog(categories, displayName, loc[0] + pill.width / 2f, loc[1] + pill.height / 2f)
                .show(childFragmentManager, "common_items")
        }
    }

    // ── Compatibility ────────────────────────────────────────────────────

    private fun bindCompatibility() {
        val b = binding
        val compat = profile.compatibility
        // Without compatibility data, the section and the icebreaker row are both hidden and
        // nothing else here is bound.
        if (compat == null) {
            b.sheetCompatibilitySection.visibility = View.GONE
            b.sheetIcebreakerRow.visibility = View.GONE
            return
        }
        b.sheetCompatibilitySection.visibility = View.VISIBLE
        // Clamping keeps the label and the fill in range: 130 shows "100% Match" with fill 1.0,
        // and -5 shows "0% Match" with fill 0.
        val score = compat.score.coerceIn(0, 100)
        b.sheetCompatTitleText.text = "Your compatibility"
        b.sheetCompatScoreText.text = "$score% Match"
        b.sheetCompatLiquid.fill = score / 100f
        b.sheetCompatSummaryText.text = compat.summary.orEmpty()
        b.sheetCompatSummaryText.visibility = if (compat.summary.isNullOrBlank()) View.GONE else View.VISIBLE
        // Builds one line per highlight. A highlight with no values shows only its label,
        // otherwise "label: a, b". An empty highlight list yields blank text and hides the view.
        val explain = compat.highlights.joinToString("\n") { h ->
            if (h.values.isEmpty()) h.label else "${h.label}: ${h.values.joinToString(", ") { ProfileGlassUi.pretty(it) }}"
        }
        b.sheetCompatExplainText.text = explain
        b.sheetCompatExplainText.visibility = if (explain.isBlank()) View.GONE else View.VISIBLE
        val icebreaker = compat.icebreaker?.takeIf { it.isNotBlank() }
        b.sheetIcebreakerRow.visibility = if (icebreaker != null) View.VISIBLE else View.GONE
        b.sheetIcebreakerText.text = icebreaker.orEmpty()
        // The icebreaker fills the message box when messaging is open.
        b.sheetIcebreakerRow.setOnClickListener {
            // The compose row's visibility is read at click time, so the text goes in only while
            // messaging is open; the cursor is then moved to the end.
            if (icebreaker != null && b.sheetMessageComposeRow.visibility == View.VISIBLE) {
                b.sheetMessageInput.setText(icebreaker)
                b.sheetMessageInput.setSelection(icebreaker.length)
            }
        }
    }

    // ── Tabs ─────────────────────────────────────────────────────────────

    private fun aboutSections(): List<View> = with(binding) {
        // Each group lists its views in the order that selectTab indexes: About is tab 0,
        // Lifestyle is 1 and Looking for is 2.
        listOf(sheetAboutLabel, sheetAboutText, sheetHobbiesSection, sheetPersonalitySection, sheetLanguagesSection)
    }

    private fun lifestyleSections(): List<View> = with(binding) {
        listOf(
            sheetFactsRow, sheetOccupationEducationSection, sheetAmbitionHeightSection, sheetAlcoholSmokerSection,
            sheetMaritalBodyTypeSection, sheetIncomeReligionSection, sheetPetsSection,
        )
    }

    private fun lookingForSections(): List<View> = with(binding) {
        listOf(sheetRelationshipSection, sheetPreferenceSection)
    }

    /** Sections that have something to show; the others stay hidden whatever the tab. */
    private val filledSections = mutableSetOf<View>()

    /**
     * Must run after the three content binders, because selectTab(0) shows only sections already
     * in filledSections; if called earlier, every section would stay hidden.
     */
    private fun bindTabs() {
        val b = binding
        b.sheetAboutTabLabel.text = "About"
        b.sheetLifestyleTabLabel.text = "Lifestyle"
        b.sheetLookingForTabLabel.text = "Looking for"
        b.sheetAboutTab.setOnClickListener { selectTab(0) }
        b.sheetLifestyleTab.setOnClickListener { selectTab(1) }
        b.sheetLookingForTab.setOnClickListener { selectTab(2) }
        selectTab(0)
    }

    /**
     * Hides every section of the other two tabs, and shows a section of the chosen tab only if it
     * is in filledSections, so switching tabs never reveals an empty section.
     */
    private fun selectTab(index: Int) {
        val b = _binding ?: return
        val groups = listOf(aboutSections(), lifestyleSections(), lookingForSections())
        groups.forEachIndexed { i, sections ->
            sections.forEach { it.visibility = if (i == index && it in filledSections) View.VISIBLE else View.GONE }
        }
        val tabs = listOf(b.sheetAboutTab, b.sheetLifestyleTab, b.sheetLookingForTab)
        // Unselected tabs are dimmed to 0.55 alpha.
        tabs.forEachIndexed { i, tab -> tab.alpha = if (i == index) 1f else 0.55f }
        // The indicator slides under the chosen tab once the row is laid out.
        val target = tabs[index]
        b.sheetTabIndicator.post {
            val ind = _binding?.sheetTabIndicator ?: return@post
            // translationX is relative to the indicator's laid-out position, hence subtracting
            // left. A tab at x 200 and 120 wide, with a 40-wide indicator laid out at 20, gives
            // 200 + 40 − 20 = 220, which centres it under the tab. Posting waits for layout so
            // that the widths are real.
            ind.animate().translationX(target.x + (target.width - ind.width) / 2f - ind.left).setDuration(200L).start()
        }
        // Scrolls back to the top so that a newly chosen tab starts at its beginning.
        b.sheetScrollView.smoothScrollTo(0, 0)
    }

    /**
     * Adds or removes the section; the last call for a section decides.
     */
    private fun fill(section: View, filled: Boolean) {
        if (filled) filledSections.add(section) else filledSections.remove(section)
    }

    /** Fills [group] with glass chips; the ones the viewer shares are highlighted. */
    private fun chips(section: View, group: ChipGroup, items: List<String>, mine: List<String>) {
        // Clearing first keeps a rebind from stacking chips.
        group.removeAllViews()
        // Matching ignores case, so "Hiking" in the profile and "hiking" in the viewer's list
        // highlight the chip.
        val mineSet = mine.map { it.lowercase() }.toSet()
        items.filter { it.isNotBlank() }.forEach { raw ->
            group.addView(ProfileGlassUi.chip(requireContext(), ProfileGlassUi.pretty(raw), raw.lowercase() in mineSet))
        }
        // The section counts as filled only if at least one non-blank item produced a chip.
        fill(section, group.childCount > 0)
    }

    /** Sets a fact column's value; an empty value hides the column. */
    private fun fact(column: View, text: android.widget.TextView, raw: String?) {
        // A blank value counts as absent; any other value is passed through pretty before it is
        // shown.
        val value = raw?.takeIf { it.isNotBlank() }?.let { ProfileGlassUi.pretty(it) }
        text.text = value.orEmpty()
        column.visibility = if (value != null) View.VISIBLE else View.GONE
    }

    private fun bindAbout() {
        val b = binding
        val p = profile.profile
        val mine = MyProfileCache.profile?.profile
        b.sheetAboutLabel.text = "About $displayName"
        val bio = p?.bio?.takeIf { it.isNotBlank() }
        b.sheetAboutText.text = bio ?: "$displayName hasn't written a bio yet."
        // The label and text always count as filled, because a missing bio is replaced by the
        // placeholder sentence.
        fill(b.sheetAboutLabel, true)
        fill(b.sheetAboutText, true)
        chips(b.sheetHobbiesSection, b.sheetHobbiesChips, p?.hobbies.orEmpty(), mine?.hobbies.orEmpty())
        chips(b.sheetPersonalitySection, b.sheetPersonalityChips, p?.personalityTraits.orEmpty(), mine?.personalityTraits.orEmpty())
        chips(b.sheetLanguagesSection, b.sheetLanguagesChips, p?.languages.orEmpty(), mine?.languages.orEmpty())
    }

    private fun bindLifestyle() {
        val b = binding
        val p = profile.profile
        val mine = MyProfileCache.profile?.profile
        // Each fact call sets its column's visibility, which the fill calls below read back
        // through isShownColumn, so these calls must come first.
        fact(b.sheetOccupationColumn, b.sheetOccupationText, p?.occupation)
        fact(b.sheetEducationColumn, b.sheetEducationText, p?.education)
        fact(b.sheetAmbitionColumn, b.sheetAmbitionText, p?.ambition)
        // The height string wins; otherwise the numeric heightCm is formatted, so 175 gives "175
        // cm"; with neither value the column hides.
        fact(b.sheetHeightColumn, b.sheetHeightText, p?.height ?: p?.heightCm?.let { "$it cm" })
        fact(b.sheetAlcoholColumn, b.sheetAlcoholText, p?.drinkingHabit)
        fact(b.sheetSmokerColumn, b.sheetSmokerText, p?.smokingHabit)
        fact(b.sheetMaritalStatusColumn, b.sheetMaritalStatusText, p?.maritalStatus)
        fact(b.sheetBodyTypeColumn, b.sheetBodyTypeText, p?.bodyType)
        fact(b.sheetIncomeColumn, b.sheetIncomeText, p?.incomeRange)
        fact(b.sheetReligionColumn, b.sheetReligionText, p?.religion)
        // A section shows when at least one of its columns has a value.
        fill(b.sheetOccupationEducationSection, b.sheetOccupationColumn.isShownColumn() || b.sheetEducationColumn.isShownColumn())
        fill(b.sheetAmbitionHeightSection, b.sheetAmbitionColumn.isShownColumn() || b.sheetHeightColumn.isShownColumn())
        fill(b.sheetAlcoholSmokerSection, b.sheetAlcoholColumn.isShownColumn() || b.sheetSmokerColumn.isShownColumn())
        fill(b.sheetMaritalBodyTypeSection, b.sheetMaritalStatusColumn.isShownColumn() || b.sheetBodyTypeColumn.isShownColumn())
        fill(b.sheetIncomeReligionSection, b.sheetIncomeColumn.isShownColumn() || b.sheetReligionColumn.isShownColumn())
        // The facts row shows when any of the five paired sections was filled, so it must follow
        // the five fill calls that it reads.
        fill(b.sheetFactsRow, listOf(
            b.sheetOccupationEducationSection, b.sheetAmbitionHeightSection, b.sheetAlcoholSmokerSection,
            b.sheetMaritalBodyTypeSection, b.sheetIncomeReligionSection,
        ).any { it in filledSections })
        chips(b.sheetPetsSection, b.sheetPetsChips, p?.pets.orEmpty(), mine?.pets.orEmpty())
    }

    private fun View.isShownColumn() = visibility == View.VISIBLE

    private fun bindLookingFor() {
        val b = binding
        val p = profile.profile
        val mine = MyProfileCache.profile?.profile
        // Both sides go through intents() before being compared, so highlighting matches the same
        // transformed values.
        chips(b.sheetRelationshipSection, b.sheetRelationshipChips, ProfileGlassUi.intents(p?.lookingFor), ProfileGlassUi.intents(mine?.lookingFor))
        // Each preference becomes a chip only when its field is non-null, so hasKids "No" gives
        // "Has kids: No"; interestedInLabel is preferred over interestedIn.
        val preferences = listOfNotNull(
            (p?.interestedInLabel ?: p?.interestedIn)?.let { "Interested in $it" },
            p?.datesPeopleWithKids?.let { "Dates people with kids: $it" },
            p?.hasKids?.let { "Has kids: $it" },
            p?.wantsKids?.let { "Wants kids: $it" },
        )
        // An empty viewer list means no preference chip is ever highlighted.
        chips(b.sheetPreferenceSection, b.sheetPreferenceChips, preferences, emptyList())
    }

    // ── Actions ──────────────────────────────────────────────────────────

    private fun bindActions() {
        val b = binding
        b.sheetLikeCaption.text = "Like"
        b.sheetPassCaption.text = "Pass"
        b.sheetGiftCaption.text = "Gift"
        // Like and pass close the sheet first, then the deck swipes the card.
        b.sheetLikeButton.setOnClickListener { closeThen(onLike) }
        b.sheetDislikeButton.setOnClickListener { closeThen(onPass) }

        // The gift ball is dimmed until the person has an address on file; the opener explains.
        b.sheetGiftButton.alpha = if (profile.hasAddress) 1f else 0.5f
        b.sheetGiftButton.setOnClickListener { ball ->
            val deck = parentFragment as? DiscoveryFragment ?: return@setOnClickListener
            deck.viewLifecycleOwner.lifecycleScope.launch {
                GiftShopOpener(ball, deck, profile.id, displayName, profile.profile?.gender).process()
            }
        }

        renderSaveButton()
        b.sheetSaveButton.setOnClickListener {
            // toggle returns the new state, which picks the toast; the button label is then
            // re-read through isSaved.
            val saved = SavedProfiles.toggle(requireContext(), profile)
            renderSaveButton()
            Toast.makeText(requireContext(), if (saved) "Saved to your list" else "Removed from your list", Toast.LENGTH_SHORT).show()
        }

        b.sheetReportButton.setOnClickListener {
            // A blank reason is replaced with "No reason provided" before it is sent.
            BlockReportOptionsDialog(displayName) { choice, reason ->
                blockOrReport(choice, reason.ifBlank { "No reason provided" })
            }.show(childFragmentManager, "block_report")
        }
    }

    private fun renderSaveButton() {
        val b = _binding ?: return
        b.sheetSaveButton.text = if (SavedProfiles.isSaved(requireContext(), profile.id)) "Saved" else "Save"
    }

    /**
     * Block, report or both. A block drops the person's match and leaves the deck through
     * [onBlock]; a report alone keeps the sheet open.
     */
    private fun blockOrReport(choice: BlockReportChoice, reason: String) {
        lifecycleScope.launch {
            try {
                var reportFailed = false
                // A failure in BLOCK, in REPORT or in the block step of BOTH jumps to the outer
                // catch, so no success toast appears and the sheet stays open.
                when (choice) {
                    BlockReportChoice.BLOCK -> chatRepository.blockUser(profile.id)
                    BlockReportChoice.REPORT -> discoveryRepository.report(profile.id, reason)
                    BlockReportChoice.BOTH -> {
                        // Block runs first; if it fails, the report is not sent.
                        chatRepository.blockUser(profile.id)
                        // A failed report still leaves the person blocked.
                        try {
                            discoveryRepository.report(profile.id, reason)
                        } catch (_: Exception) {
                            reportFailed = true
                        }
                    }
                }
                // The sheet may have been dismissed while the request ran; if so, nothing more is
                // shown or called.
                if (!isAdded) return@launch
                val done = when (choice) {
                    BlockReportChoice.BLOCK -> "User blocked"
                    BlockReportChoice.REPORT -> "User reported"
                    BlockReportChoice.BOTH ->
                        if (reportFailed) "User blocked, but the report couldn't be sent" else "User blocked and reported"
                }
                Toast.makeText(requireContext(), done, Toast.LENGTH_SHORT).show()
                if (choice != BlockReportChoice.REPORT) {
                    // Removes every cached match in which the person is on either side; a null
                    // cache stays null.
                    MatchesCache.items = MatchesCache.items?.filter { it.userA?.id != profile.id && it.userB?.id != profile.id }
                    // Reached for BLOCK and BOTH, both of which leave the deck.
                    closeThen(onBlock)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling lifecycleScope is not reported as a server error.
                throw e
            } catch (_: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun closeThen(action: () -> Unit) {
        // When the sheet is no longer added, the action is skipped as well, so the deck callback
        // runs only from a sheet that is still attached.
        if (!isAdded) return
        dismissAllowingStateLoss()
        action()
    }

    // ── First message ────────────────────────────────────────────────────

    private fun bindMessage() {
        val b = binding
        when {
            // canMessage is checked first, so it wins even when reason holds one of the pending
            // values.
            permission?.canMessage == true -> {
                b.sheetMessageContainer.visibility = View.VISIBLE
                b.sheetMessageComposeRow.visibility = View.VISIBLE
                b.sheetMessageSentText.visibility = View.GONE
                b.sheetMessageInput.hint = "Say hi to $displayName…"
            }
            // Either of these two reason strings shows the sent state instead of the compose row.
            permission?.reason == "AWAITING_ACCEPT" || permission?.reason == "REQUEST_PENDING" -> showSent()
            // No permission known, or messaging is closed: the deck's own message ball handles it.
            else -> b.sheetMessageContainer.visibility = View.GONE
        }
        // The listener is attached in every case, but it can only be tapped while the compose row
        // is visible.
        b.sheetMessageSendButton.setOnClickListener { sendFirstMessage() }
    }

    private fun showSent() {
        val b = _binding ?: return
        b.sheetMessageContainer.visibility = View.VISIBLE
        b.sheetMessageComposeRow.visibility = View.GONE
        b.sheetMessageSentText.visibility = View.VISIBLE
        b.sheetMessageSentText.text = "Message sent - waiting for $displayName to accept"
    }

    private fun sendFirstMessage() {
        // The text is trimmed, so whitespace-only input counts as empty and sends nothing.
        val text = binding.sheetMessageInput.text?.toString()?.trim().orEmpty()
        if (text.isEmpty() || sending) return
        sending = true
        binding.sheetMessageSendButton.isEnabled = false
        lifecycleScope.launch {
            try {
                // A missing conversation in the response counts as failure; thanks to &&,
                // sendMessage is called only when one came back.
                val conversation = chatRepository.joinConversation(profile.id).body()?.data
                val sent = conversation != null &&
                    chatRepository.sendMessage(conversation.id, text).isSuccessful
                if (!isAdded) return@launch
                if (sent) {
                    binding.sheetMessageInput.setText("")
                    showSent()
                    // Runs after showSent, so the sheet already shows the waiting state when the
                    // deck is told.
                    onMessageSent()
                } else {
                    Toast.makeText(requireContext(), "Couldn't send your message", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (isAdded) Toast.makeText(requireContext(), "Couldn't reach the server", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs after success too, when the compose row is already hidden, and after any
                // failure, so the button is usable again.
                sending = false
                _binding?.sheetMessageSendButton?.isEnabled = true
            }
        }
    }
}
