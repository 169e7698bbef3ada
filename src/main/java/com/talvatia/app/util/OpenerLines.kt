/*
 * Produces a short, ordered list of chat-opener strings for one conversation from fixed in-memory
 * tables, with no network work. The build method walks the shared-item groups that
 * ProfileGlassUi.commonItemsByCategory returns. It picks a table or template by each group's icon
 * and looks each item up by an upper-cased key. Each matched list is split into one lead line and
 * its leftovers. Lead lines, leftovers, lines for the other profile's own hobbies and the generic
 * pool are then merged in that priority order into an insertion-ordered set, which is cut to the
 * requested size. Because the lists are shuffled on every call, two calls with the same profiles
 * usually return different lists.
 */
package com.talvatia.app.util

import com.talvatia.app.network.model.profile.Profile

/** Offline conversation-opener library. Builds profile-specific openers locally from the
 *  items two profiles share, their own hobbies and a pool of generic questions. */
object OpenerLines {

    /** Openers keyed by the trimmed, upper-cased hobby name. */
    private val HOBBY: Map<String, List<String>> = mapOf(
        "TRAVEL" to listOf(
            "Okay fellow traveller, rate me: window seat person or \"I'll just stretch into the aisle\" person? ✈️",
            "Mountains or beaches? Choose wrong and I'm planning this imaginary trip without you 🏔️🏖️",
            "Tell me the best trip of your life in 3 emojis. I'll guess the place 🌍",
            "Be honest: are you the itinerary planner or the \"let's just see what happens\" one? 🗺️",
            "If I gave you a free ticket right now, where are you flying - and who's paying for snacks? ✈️😄",
            "Most overrated tourist spot you've been to? I promise I won't tell the tourism board 🤫",
        ),
        "MUSIC" to listOf(
            "Show me your top 3 songs on repeat and I'll tell you your whole personality 🎧",
            "Car rides with you: are you the DJ or the one who skips every song I play? 🚗🎵",
            "Bathroom singer or full-on concert in the kitchen? 🎤",
            "One song that ALWAYS gets you dancing, even when you're pretending to be cool? 💃",
            "Old Bollywood, new Bollywood, or \"I only listen to stuff nobody's heard of\"? 🎶",
            "If your life had a background track right now, what's playing? 🎵",
        ),
        "SPORTS" to listOf(
            "Important question before we go any further: cricket or football? ⚽🏏",
            "Are you the one who plays, or the one who shouts advice at the TV? 😄",
            "Which team has broken your heart the most? I'm here to listen 💔🏏",
            "Gully cricket rules: is one-tip-one-hand out or not? This decides everything 🏏",
            "Sports fan spotted 👀 Who's the one player you'd defend in any argument?",
        ),
        "READING" to listOf(
            "A reader! 📚 What book would you make me read before a second date?",
            "Do you finish every book, or are you a proud \"abandon at chapter 3\" person? 📖",
            "Which book character are you secretly? Don't overthink it 😄",
            "Book better or movie better - name one where the movie actually won 🎬📚",
            "What's on your nightstand right now? No judging... mostly 📖",
        ),
        "COOKING" to listOf(
            "You cook? 👀 What's your signature dish - and how many people have survived it? 🍳",
            "Rate your Maggi skills out of 10. This is a serious interview 🍜",
            "What's the one dish you'd cook to impress someone? Asking for research purposes 😄",
            "Do you follow recipes or go full \"andaaze se\" with the masala? 🌶️",
            "Kitchen disaster story - go. Best one wins a chai from me ☕",
        ),
        "GAMING" to listOf(
            "A gamer 🎮 What's the game you'd absolutely destroy me at?",
            "Are you a \"one more game\" at 3am kind of gamer? Be honest 🌙🎮",
            "Co-op partner or rival? Pick wisely, I'm very competitive 😄",
            "PC, console or mobile? And how many hours did you NOT sleep last weekend? 🕹️",
            "All-time favourite game? If it's a good answer, you get a bonus point ⭐",
        ),
        "ART" to listOf(
            "Fellow art person 🎨 If you drew me right now, would I look good or abstract?",
            "Do you make art, or are you a professional \"ooh that's nice\" museum walker? 🖼️",
            "What's the last thing you made that you were secretly proud of? ✨",
            "Doodler during meetings or serious canvas artist? 🎨",
            "One artist you'd love to have dinner with? I'll pretend I know who they are 😄",
        ),
        "FITNESS" to listOf(
            "Fitness person 💪 Are you the 6am gym type or the \"I'll start Monday\" type? Asking for me 😄",
            "Leg day: love it, hate it, or \"what's leg day\"? 🦵",
            "Gym, running, yoga or dance? And what's your post-workout cheat meal? 🍕",
            "Would you be my motivation partner, or the one who says \"skip today, let's get momos\"? 🥟",
            "What's your proudest fitness moment? I'll clap loudly 👏",
        ),
    )

    /** Quick openers keyed by the exact TRAIT strings. */
    private val TRAIT: Map<String, List<String>> = mapOf(
        "FOODIE" to listOf(
            "Two foodies 🍕 This is either a beautiful friendship or a war over the last slice",
            "Street food or fine dining? Wrong answer = you're paying 😄🍜",
            "Best thing you've eaten this month? Describe it like a food critic 🧐",
            "Biryani: is it a dish or an emotion? 🍛",
            "Pani puri: do you stop the bhaiya at 6 or go till he gives up? 😄",
            "What's your 3am craving? I need to know who I'm dealing with 🌙🍟",
        ),
        "NIGHT OWL" to listOf(
            "Fellow night owl 🦉 What keeps you up - shows, music, or deep overthinking? 😄",
            "2am thoughts or 2am snacks - which one are you? 🌙",
            "What's the most productive thing you've done at 3am? Or the most random? 😄",
            "If we were both awake at 2am, what are we doing - chai, chat or a drive? 🚗",
        ),
        "EARLY BIRD" to listOf(
            "An early bird 🌅 Are you one of those people who's cheerful BEFORE chai? Impressive.",
            "Chai or coffee to start the day - and how many before you're human? ☕",
            "Sunrise walks or sunrise naps? 😄🌄",
            "What does your perfect morning look like, minute by minute? ☀️",
        ),
        "ADVENTURER" to listOf(
            "Two adventurers 🧗 What's the wildest thing on your bucket list?",
            "Most spontaneous thing you've ever done? Bonus points if your mom doesn't know 😄",
            "Bungee jump, skydive or scuba - pick one, we're going (hypothetically... for now) 🪂",
            "Would you rather: last-minute road trip or a perfectly planned trek? 🏕️",
        ),
        "HOMEBODY" to listOf(
            "Fellow homebody 🏠 Describe your perfect night in. I'll rate it 10/10 regardless",
            "Movie night: what are we watching and who's controlling the blanket? 🍿",
            "Cancelling plans to stay home - guilty pleasure or lifestyle? 😄",
            "Netflix, a book, or a long nap? Pick your Sunday 🛋️",
        ),
        "CREATIVE" to listOf(
            "Creative people unite ✨ What are you working on these days?",
            "What's the most random idea you've ever had that actually worked? 💡",
            "If you could master one creative skill overnight, what would it be? 🎨",
            "Show-off moment: what's a creative thing you're proud of? 😄",
        ),
        "ANIMAL LOVER" to listOf(
            "Animal lovers unite 🐾 Which animal would you adopt tomorrow if nobody stopped you?",
            "Dogs or cats? Choose carefully, this could end things 😄",
            "Do you talk to every stray you meet? Because same 🐶",
            "If you were an animal, which one - and don't say \"lion\" to sound cool 🦁😄",
        ),
    )

    /**
     * Pet openers keyed by the trimmed, upper-cased item of the paw-icon group. The hobby, trait
     * and looking-for lookups in build each have a fallback, but this one does not, so a pet with
     * no key here adds no line at all.
     */
    private val PET: Map<String, List<String>> = mapOf(
        "DOG" to listOf(
            "Dog person too 🐶 I'm going to need a photo of yours before we continue",
            "What's your dog's name, and who's actually the boss at home? 🐕",
            "Funniest thing your dog has done? I'm ready to laugh 😂🐾",
            "Would your dog approve of me? Asking so I can bring treats 🦴",
        ),
        "CAT" to listOf(
            "Cat person 🐱 What's your cat's most chaotic habit?",
            "Does your cat let you sleep, or is it a 4am zoomies house? 😼",
            "Be honest: do you own the cat or does the cat own you? 🐈",
            "Would your cat judge me? Cats always judge 😄",
        ),
        "BIRD" to listOf(
            "A bird person 🐦 Does yours talk back? Has it learned any embarrassing words?",
            "Does your bird have more opinions than you? 😄🦜",
        ),
        "FISH" to listOf(
            "Fish fans 🐠 Do yours have names? I need to know their names.",
            "Do you talk to your fish? Because they're excellent listeners 🐟",
        ),
    )

    /**
     * Looking-for openers. Keys use underscores because build replaces spaces in the upper-cased
     * item before the lookup, so an item "Casual relationship" becomes "CASUAL_RELATIONSHIP" and
     * matches; an item with no key falls back to two templated lines.
     */
    private val LOOKING_FOR: Map<String, List<String>> = mapOf(
        "RELATIONSHIP" to listOf(
            "Same page - both here for something real 💞 What's your idea of a perfect first date?",
            "Green flag check 🟢 What's one thing that instantly makes you like someone?",
            "Okay relationship-material person, what's your love language? 💞",
        ),
        "SITUATIONSHIP" to listOf(
            "Situationship gang 😄 Okay but what does that mean to YOU - define it in one line",
            "Keeping it undefined too, huh? 😏 What's your ideal low-pressure hangout?",
            "No labels, just good conversations ✨ What's a topic you could talk about for hours?",
        ),
        "FRIENDSHIP" to listOf(
            "Here for friendship too 🤝 What's the best thing a friend has ever done for you?",
            "Friend interview round 1: chai or coffee? 😄☕",
            "Are you the friend who plans everything or the one who shows up late? 😄",
        ),
        "CASUAL_RELATIONSHIP" to listOf(
            "Keeping it chill too 😎 What's your idea of a fun, easy evening?",
            "No pressure, just vibes ✨ Best spot in town to hang out?",
        ),
        "MARRIAGE" to listOf(
            "Both here for marriage 💍 What's the one thing your family would love about your partner?",
            "Serious question with a smile 😊 What does a happy marriage look like to you?",
            "Arranged-ish or love-ish? Either way, what matters most to you? 💞",
        ),
    )

    /**
     * Sixteen distinct questions, all appended last by build. Every one of them enters the set,
     * and a greeting prefix on the first still keeps it distinct. The combined list therefore
     * holds at least 16 lines, so any max from 0 to 16 yields exactly max openers.
     */
    private val GENERIC: List<String> = listOf(
        "Two truths and a lie - you go first, I'm a great detective 🕵️",
        "Quick: chai or coffee? I need to know if this can work ☕😄",
        "Your profile made me smile 😊 So, what's the story behind your best photo?",
        "Rate your week out of 10 - and tell me what made it that number 📈",
        "If you could teleport anywhere for one day, where would you go? 🌍",
        "Pineapple on pizza: yes, no, or \"I'm not getting into this\"? 🍍🍕",
        "What's a small thing that instantly makes your day better? ✨",
        "Mountains, beaches, or your bed on a Sunday? 😄",
        "Best food in your city - where should I go first? 🍛",
        "What's your most useless talent? Mine is very impressive, I'll tell you after 😄",
        "Your perfect Sunday, start to finish - go ☀️",
        "If we were in a movie, what's the genre? Rom-com, thriller or comedy of errors? 🎬",
        "What's the last thing that made you laugh way too hard? 😂",
        "Would you rather: free food for life or free travel for life? 🤔",
        "What's one thing on your bucket list you'd do this year if you could? 📝",
        "Give me one emoji that sums up your vibe today 👀",
    )

    /** Builds the hook list for one conversation: one hook per common item first (shuffled),
     *  then the remaining common-item hooks (shuffled), then lines for their own hobbies,
     *  then the shuffled generics. Duplicates are dropped and the list is cut to [max]. */
    fun build(theirs: Profile?, mine: Profile?, max: Int = 8): List<String> {
        // Lead lines: exactly one per shared item that finds a non-empty list, so every matched
        // item is represented before any item gets a second line.
        val primary = ArrayList<String>()
        // Every other line of each matched list, used only as filler after all lead lines.
        val extra = ArrayList<String>()
        // Local helper that writes into both lists above; each call handles the lines for one
        // shared item.
        fun add(opts: List<String>?) {
            // A missing map entry or an empty list contributes nothing. Only the pet branch can
            // pass null, since the other branches supply a fallback list.
            if (opts.isNullOrEmpty()) return
            // shuffled returns a new list, so the shared tables keep their order and the chosen
            // lead line varies between calls.
            val shuffled = opts.shuffled()
            // first() cannot throw here because empty lists already returned above.
            primary.add(shuffled.first())
            // drop(1) keeps the rest; for a one-line list, such as the trait fallback, nothing
            // goes to extra.
            extra.addAll(shuffled.drop(1))
        }
        // Each item of each group is keyed by trimming and upper-casing it, so " Music " and
        // "music" both reach the MUSIC entry.
        ProfileGlassUi.commonItemsByCategory(theirs, mine).forEach { group ->
            group.items.forEach { item ->
                val key = item.trim().uppercase()
                // The group icon alone selects the table or template, and an icon outside these
                // seven branches produces nothing. Trait keys keep their spaces, as in NIGHT OWL,
                // while looking-for keys get underscores. A shared language equal to English is
                // skipped entirely.
                when (group.icon) {
                    "⭐" -> add(HOBBY[key] ?: listOf(
                        "We both love ${item.lowercase()} ⭐ Who got you into it - and should I thank them? 😄",
                        "Another ${item.lowercase()} fan! Beginner, pro, or \"I watched one YouTube video\"? ⭐",
                    ))
                    "🐾" -> add(PET[key])
                    "😄" -> add(TRAIT[key] ?: listOf(
                        "Says here we're both \"$item\" 😄 Accurate, or did you just tick it to look cool?",
                    ))
                    "💞" -> add(LOOKING_FOR[key.replace(' ', '_')] ?: listOf(
                        "Looks like we're both here for ${item.lowercase()} 💞 What does a great first date look like to you?",
                        "Same page on ${item.lowercase()} 💞 Coffee date or a long walk - your pick?",
                    ))
                    "🗣️" -> if (key != "ENGLISH") add(listOf(
                        "We both speak $item 🗣️ Teach me the best word in it - the one English can't translate",
                        "A fellow $item speaker! Shall we switch to $item and confuse everyone? 😄",
                    ))
                    "📍" -> add(listOf(
                        "Another $item person 📍 Where should I go that tourists never find?",
                        "Fellow $item local! Best street food here - and don't say a chain 😄🍛",
                        "$item traffic or $item weather - which one are we complaining about today? 😄",
                        "What's one thing about $item only locals know? 📍",
                    ))
                    "🎓" -> add(listOf(
                        "Both $item 🎓 Topper, backbencher, or the one who knew all the canteen gossip? 😄",
                        "Fellow $item! Best college memory you can actually share? 🎓",
                    ))
                }
            }
        }
        // LinkedHashSet keeps insertion order, which is the priority order, and silently drops
        // repeats. For example, a shared Music hobby puts all six MUSIC lines into the set. A
        // later random MUSIC pick for their own hobbies is then a duplicate and adds no line.
        val out = LinkedHashSet<String>()
        // Re-shuffling mixes lead lines from different categories, since primary was filled group
        // by group.
        out.addAll(primary.shuffled()) // one fresh hook per shared item
        // Leftovers follow only once every lead line is in. With three matched items and the
        // default max of 8, the result starts with those three leads and then up to five
        // leftovers.
        out.addAll(extra.shuffled())
        // Their own interests (hobbies) - lines even without any overlap.
        theirs?.hobbies?.filter { it.isNotBlank() }?.shuffled()?.forEach { h ->
            val pretty = ProfileGlassUi.pretty(h)
            // One random line per non-blank hobby of the other profile, looked up by the
            // prettified name trimmed and upper-cased. A hobby with no table entry gets the
            // templated line instead.
            out.add(HOBBY[pretty.trim().uppercase()]?.random()
                ?: "I see you're into ${pretty.lowercase()} 👀 Teach me the basics - I'm a fast learner 😄")
        }
        // First word of the trimmed display name: "  Ab Cd " gives "Ab". A null or blank name
        // leaves this null, and then no greeting is added.
        val first = theirs?.displayName?.trim()?.substringBefore(' ')?.takeIf { it.isNotBlank() }
        // Only the generic that lands at index 0 after shuffling gets the "Hey" prefix. With eight
        // or more earlier lines and the default max, that greeting is cut off by take.
        GENERIC.shuffled().forEachIndexed { i, g ->
            out.add(if (i == 0 && first != null) "Hey $first! $g" else g)
        }
        // take returns the first max entries in insertion order, or all of them when fewer exist.
        // A negative max makes take throw IllegalArgumentException.
        return out.take(max)
    }
}
