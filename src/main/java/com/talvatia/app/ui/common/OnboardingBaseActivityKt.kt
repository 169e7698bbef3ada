package com.talvatia.app.ui.common

// One-time flag driving the "first introduction" pop-in of the boost chip.
internal var boostChipIntroduced = false // in-memory: shows on first open per process
