/*
 * Holds fixed lookup data for Indian places: the states and union territories, a list of major
 * city names, and CITY_COORDINATES, a map from city name to a Pair of latitude (first) and
 * longitude (second) in decimal degrees. Each of the 60 names in MAJOR_CITIES is a key in
 * CITY_COORDINATES, in the same order, so a name picked from the list can be used directly for a
 * lookup. Keys are exact strings and matching is case-sensitive, so "mumbai" gets null from get.
 * All coordinates are positive, meaning north and east. Latitudes range from about 8.5 to 34.1 and
 * longitudes from about 70.8 to 91.7.
 */
package com.talvatia.app.ui.onboarding

/**
 * As a Kotlin object, it is one shared instance built on first access. Its collections are
 * read-only List and Map types, so callers can't change them through these references.
 */
object GeoData {

    /**
     * The 36 entries list the 28 states first and then the 8 union territories, so the list as a
     * whole isn't alphabetical. "Chandigarh" and "Puducherry" also appear in MAJOR_CITIES, so the
     * same string can name either a territory or a city, depending on which list it came from.
     */
    val INDIA_STATES = listOf(
        "Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chhattisgarh",
        "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jharkhand",
        "Karnataka", "Kerala", "Madhya Pradesh", "Maharashtra", "Manipur",
        "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Punjab",
        "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura",
        "Uttar Pradesh", "Uttarakhand", "West Bengal",
        "Andaman and Nicobar Islands", "Chandigarh",
        "Dadra and Nagar Haveli and Daman and Diu", "Delhi",
        "Jammu and Kashmir", "Ladakh", "Lakshadweep", "Puducherry"
    )

    /**
     * The order is neither alphabetical nor grouped by state, and any picker that shows this list
     * as it stands keeps that order. Names use the current official spellings, such as
     * "Bengaluru", "Prayagraj" and "Gurugram". A caller that matches older spellings won't find
     * them here or in CITY_COORDINATES.
     */
    val MAJOR_CITIES = listOf(
        "Mumbai", "New Delhi", "Bengaluru", "Hyderabad", "Chennai",
        "Kolkata", "Pune", "Ahmedabad", "Jaipur", "Surat",
        "Lucknow", "Kanpur", "Nagpur", "Indore", "Thane",
        "Bhopal", "Visakhapatnam", "Patna", "Vadodara", "Ghaziabad",
        "Ludhiana", "Agra", "Nashik", "Faridabad", "Meerut",
        "Rajkot", "Varanasi", "Srinagar", "Aurangabad", "Dhanbad",
        "Amritsar", "Navi Mumbai", "Prayagraj", "Ranchi", "Howrah",
        "Coimbatore", "Jabalpur", "Gwalior", "Vijayawada", "Jodhpur",
        "Madurai", "Raipur", "Kota", "Guwahati", "Chandigarh",
        "Thiruvananthapuram", "Solapur", "Hubballi-Dharwad", "Mysuru",
        "Tiruchirappalli", "Bareilly", "Aligarh", "Moradabad", "Jalandhar",
        "Bhubaneswar", "Noida", "Gurugram", "Dehradun", "Puducherry",
        "Shimla"
    )

    /** Approximate latitude/longitude of each city. */
    val CITY_COORDINATES: Map<String, Pair<Double, Double>> = mapOf(
        "Mumbai"             to (19.0760  to 72.8777),
        "New Delhi"          to (28.6139  to 77.2090),
        "Bengaluru"          to (12.9716  to 77.5946),
        "Hyderabad"          to (17.3850  to 78.4867),
        "Chennai"            to (13.0827  to 80.2707),
        "Kolkata"            to (22.5726  to 88.3639),
        "Pune"               to (18.5204  to 73.8567),
        "Ahmedabad"          to (23.0225  to 72.5714),
        "Jaipur"             to (26.9124  to 75.7873),
        "Surat"              to (21.1702  to 72.8311),
        "Lucknow"            to (26.8467  to 80.9462),
        "Kanpur"             to (26.4499  to 80.3319),
        "Nagpur"             to (21.1458  to 79.0882),
        "Indore"             to (22.7196  to 75.8577),
        "Thane"              to (19.2183  to 72.9781),
        "Bhopal"             to (23.2599  to 77.4126),
        "Visakhapatnam"      to (17.6868  to 83.2185),
        "Patna"              to (25.5941  to 85.1376),
        "Vadodara"           to (22.3072  to 73.1812),
        "Ghaziabad"          to (28.6692  to 77.4538),
        "Ludhiana"           to (30.9010  to 75.8573),
        "Agra"               to (27.1767  to 78.0081),
        "Nashik"             to (19.9975  to 73.7898),
        "Faridabad"          to (28.4089  to 77.3178),
        "Meerut"             to (28.9845  to 77.7064),
        "Rajkot"             to (22.3039  to 70.8022),
        "Varanasi"           to (25.3176  to 82.9739),
        "Srinagar"           to (34.0837  to 74.7973),
        "Aurangabad"         to (19.8762  to 75.3433),
        "Dhanbad"            to (23.7957  to 86.4304),
        "Amritsar"           to (31.6340  to 74.8723),
        "Navi Mumbai"        to (19.0330  to 73.0297),
        "Prayagraj"          to (25.4358  to 81.8463),
        "Ranchi"             to (23.3441  to 85.3096),
        "Howrah"             to (22.5958  to 88.2636),
        "Coimbatore"         to (11.0168  to 76.9558),
        "Jabalpur"           to (23.1815  to 79.9864),
        "Gwalior"            to (26.2183  to 78.1828),
        "Vijayawada"         to (16.5062  to 80.6480),
        "Jodhpur"            to (26.2389  to 73.0243),
        "Madurai"            to (9.9252   to 78.1198),
        "Raipur"             to (21.2514  to 81.6296),
        "Kota"               to (25.2138  to 75.8648),
        "Guwahati"           to (26.1445  to 91.7362),
        "Chandigarh"         to (30.7333  to 76.7794),
        "Thiruvananthapuram" to (8.5241   to 76.9366),
        "Solapur"            to (17.6599  to 75.9064),
        "Hubballi-Dharwad"   to (15.3647  to 75.1240),
        "Mysuru"             to (12.2958  to 76.6394),
        "Tiruchirappalli"    to (10.7905  to 78.7047),
        "Bareilly"           to (28.3670  to 79.4304),
        "Aligarh"            to (27.8974  to 78.0880),
        "Moradabad"          to (28.8386  to 78.7733),
        "Jalandhar"          to (31.3260  to 75.5762),
        "Bhubaneswar"        to (20.2961  to 85.8245),
        "Noida"              to (28.5355  to 77.3910),
        "Gurugram"           to (28.4595  to 77.0266),
        "Dehradun"           to (30.3165  to 78.0322),
        "Puducherry"         to (11.9416  to 79.8083),
        "Shimla"             to (31.1048  to 77.1734)
    )
}
