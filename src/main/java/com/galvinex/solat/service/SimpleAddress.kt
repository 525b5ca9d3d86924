/*
 * Normalizes a country, state and zone triple, mostly English-style Indonesian region names, into
 * fixed Indonesian spellings. Construction does all the work: the init block strips suffixes and
 * prefixes, calls localizeState and then localizeZone, and applies the Singapore and Jakarta
 * overrides. localizeZone can overwrite state for a few zones, so it has to run after
 * localizeState has set state. Both fields are trimmed last, whatever path was taken.
 */
package com.galvinex.solat.service

/**
 * handleRequired defaults to false, so on that path the values are only trimmed. Normalization
 * runs only when handleRequired is true and all three fields are non-null.
 */
data class SimpleAddress (var country : String? ,var state : String?, var zone: String? , var handleRequired : Boolean = false){
    /**
     * Passes true for handleRequired, so a call with three non-null Strings gets normalized.
     */
    constructor(country: String, state: String, zone: String) :this(country, state, zone, true)
    init {

        if(handleRequired && country != null && state != null && zone != null) {
            // The country check is a case-insensitive substring match, so any country text
            // containing "indonesia" qualifies.
            if (country!!.lowercase().contains("indonesia")){
                // Island wording is dropped before localizeState sees the state, so "Kepulauan
                // Riau" and "Riau Islands" both become "Riau".
                state = state!!.replace("Kepulauan ", "")
                state = state!!.replace(" Islands", "")
                // Both capitalizations of " Regency" are removed, as well as a leading "Kabupaten
                // ".
                zone = zone!!.replace(" Regency","")
                zone = zone!!.replace(" regency","")
                zone = zone!!.replace("Kabupaten ", "")
                // City names take the Indonesian prefix instead; for example "Bandung City"
                // becomes "Kota Bandung".
                if(zone!!.contains("City")){
                    zone = zone!!.replace(" City","")
                    zone = "Kota $zone"
                }
                // localizeState must come first, because localizeZone can overwrite state for a
                // few zones and that write has to survive.
                state = localizeState(state!!)
               // Jakarta counts as a single zone, so the incoming zone name is discarded.
               if(state == "DKI Jakarta"){
                   zone = "Kota Jakarta"
               }else{
                   zone = localizeZone(zone!!)
               }

            }

            // Any country containing "singapore" collapses state and zone to the same single
            // value.
            if (country!!.lowercase().contains("singapore")){
                state = "Singapore"
                zone = "Singapore"
            }
            // This check runs for every country, after the Indonesian branch, so any state still
            // containing "Jakarta" is forced to the DKI pair.
            if(state!!.contains("Jakarta")){
                state = "DKI Jakarta"
                zone = "Kota Jakarta"
            }
        }

        // Trimming also runs when handleRequired is false, and it removes the leading space left
        // by the "North" replacement in both localize methods.
        state = state?.trim()
        zone = zone?.trim()

    }

    /**
     * "South East Sulawesi" is matched first. Any other state containing East, South, West or
     * North returns from the direction branches with the direction moved to an Indonesian suffix.
     * For example, "East Java" becomes "Java Timur". Only other names reach the exact matches below.
     */
    fun localizeState(state : String) : String{
        if(state == "South East Sulawesi"){
            return "Sulawesi Tenggara"
        }else if(state.contains("East")){
            return state.replace("East ", "" )+" Timur"
        }else if(state.contains("South")){
            return state.replace("South ", "" )+" Selatan"
        }else if(state.contains("West")){
            return state.replace("West ", "")+" Barat"
        }else if(state.contains("North")){
            // "North" is removed without its trailing space, so "North Sumatra" becomes " Sumatra
            // Utara" here; the trim in init then yields "Sumatra Utara".
            return state.replace("North", "")+" Utara"
        }

        if(state == "Daerah Khusus Ibukota Jakarta" || state == "Special Capital Region of Jakarta"){
            return "DKI Jakarta"
        }else if(state == "Daerah Istimewa Yogyakarta"){
            return "Yogyakarta"
        }else if(state == "Central Kalimantan"){
            return "Kalimantan Tengah"
        }else if(state == "East Kalimantan"){
            return "Kalimantan Timur"
        }else if(state == "Central Sulawesi"){
            return "Sulawesi Tengah"
        }else if(state == "Nusa Tenggara Bar." || state == "Nusa Tenggara Barat"){
            return "NTB"
        }else if(state == "Nusa Tenggara Tir." || state == "Nusa Tenggara Timur"){
            return "NTT"
        }else if(state == "Papua Bar." || state == "Papua Barat" || state == "West Papua"){
            return "Papua Barat"
        }else{
            return state
        }
    }

    /**
     * Applies the same direction-word rewrite as localizeState, then matches exactly against the
     * zone as init prepared it. Keys therefore carry the "Kota " prefix for cities and contain no
     * regency wording. For example, "Banda Aceh City" arrives as "Kota Banda Aceh" and returns
     * "Kota Bandaaceh".
     */
    fun localizeZone(zone : String) : String{

        if(zone.contains("East")){
            return zone.replace("East ", "" )+" Timur"
        }else if(zone.contains("South")){
            return zone.replace("South ", "" )+" Selatan"
        }else if(zone.contains("West")){
            return zone.replace("West ", "")+" Barat"
        }else if(zone.contains("North")){
            return zone.replace("North", "")+" Utara"
        }
        // Custom
        if(zone == "Kutai Barat")
            // This entry writes state instead of returning: the zone falls through unchanged, and
            // the state set here replaces the one localizeState produced.
            state = "Kalimantan Timur"


        if(zone == "Nagan Raya")
            return "Naganraya"


        if(zone == "Kota Banda Aceh")
            return "Kota Bandaaceh"

        if(zone == "Bangli" )
            return "Banglio"

        if(zone == "MukoMuko")
             return "Muko Muko"

        if(zone == "Rejang Lebong")
            return "Rejanglebong"

        if(zone == "Bone Bolango")
            return "BoneBolango"

        if(zone == "Telaga")
            return "Gorontalo"

        if(zone == "Batang Hari")
            return "BatangHari"

        if(zone == "Muaro Jambi")
            return "MuaroJambi"

        // The regency spelling and both city spellings all map to one city key.
        if(zone == "Tasikmalaya" || zone == "Kota Tasik Malaya")
            return "Kota TasikMalaya"

        if(zone == "Banjarnegara")
            return "Banjar Negara"

        if(zone == "Banyuwangi")
            return "Banyu Wangi"

        if(zone == "Kubu Raya")
            return "KubuRaya"

        if(zone == "Barito Kuala")
            return "BaritoKuala"

        if(zone == "Kota Banjarmasin")
            return "Kota Banjar Masin"

        if(zone == "Kotabaru")
            return "Kota Baru"

        if(zone == "Kota Banjarbaru")
            return "Kota Banjar Baru"

        if(zone == "Kotawaringin Timur")
            return "Kota Waringin Timur"

        if(zone == "Kota Palangka Raya")
            return "Kota Palangkaraya"

        if(zone == "Kotawaringin Barat")
            return "Kota Waringin Barat"

        if(zone == "Kutai Kartanegara")
            return "Kutai Karta Negara"

        if(zone == "Kota Balikpapan")
            return "Kota Balik Papan"

        if(zone == "Tulangbawang")
            return "Tulang Bawang"

        if(zone == "Tulangbawang Barat")
            return "Tulang Bawang Barat"

        if(zone == "Way Kanan")
            return "Waykanan"

        if(zone == "Sabu Raijua")
            return "Saburaijua"

        if(zone == "Central Mamberamo")
            return "Memberamo Tengah"

        if(zone == "Biak Numfor")
            return "BiakNumfor"

        if(zone == "Boven Digoel")
            return "BovenDigoel"

        if(zone == "Fakfak")
            return "Fak Fak"

        if(zone == "Raja Ampat")
            return "RajaAmpat"

        if(zone == "Kota Pekanbaru")
            return "Kota Pekan Baru"

        if(zone == "Sidenreng Rappang")
            return "SidenrengRappang"

        if(zone == "Tana Toraja")
            return "TanaToraja"

        if(zone == "Kota Pare-Pare" || zone == "Kota Pare Pare")
            return "Kota Pare Pare"

        if(zone == "Pangkajene Dan Kepulauan")
            return "Pangkajene Kepulauan"

        if(zone == "Tojo Una-Una")
            return "Tojounauna"

        if(zone == "Toli-Toli" || zone == "Toli Toli")
            return "Tolitoli"

        if(zone == "Kolaka Tim.")
            return "Kolaka Timur"

        if(zone == "Kota Bau-Bau")
            return "Kota Bau Bau"

        if(zone == "Bolaang Mongondow" )
            return "BolaangMongondow"

        if(zone == "Bolaang Mongondow Selatan")
            return "BolaangMongondow Selatan"

        if(zone == "Bolaang Mongondow Timur")
            return "BolaangMongondow Timur"

        if(zone == "Bolaang Mongondow Utara")
            return "BolaangMongondow Utara"

        if(zone == "Siau Tagulandang Biaro")
            return "Kepulauan Siau Tagulandang Biaro"

        if(zone == "Sijunjung")
            return "Sawahlunto Sijunjung"

        if(zone == "Kota Sawah Lunto")
            return "Kota Sawahlunto"

        if(zone == "Kota Bukittinggi")
            return "Kota Bukit Tinggi"

        if(zone == "Lima Puluh Kota")
            return "LimaPuluhKota"

        if(zone == "Banyu Asin")
            return "BanyuAsin"

        if(zone == "Musi Rawas")
            return "MusiRawas"

        if(zone == "Muara Enim")
            return "MuaraEnim"

        if(zone == "Musi Banyuasin")
            return "MusiBanyuasin"

        if(zone == "Kota Pagar Alam")
            return "Kota PagarAlam"

        if(zone == "Deli Serdang")
            return "DeliSerdang"

        if(zone == "Kota Gunungsitoli")
            return "Kota Gunung sitoli"

        if(zone == "Kulon Progo")
            return "Kulonprogo"

        // This works like the Kutai Barat entry: state is overwritten and the zone passes through
        // unchanged.
        if(zone == "Malinau")
            state = "Kalimantan Utara"

        // This is reached by zones that match no entry and by the two entries that only rewrite
        // state.
        return zone;
    }
}
