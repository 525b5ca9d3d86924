/*
 * ActiveAndroid row in the "AzanSound" table describing an azan sound by name, path and type. A
 * sound can be built empty, from the JSON fields "name", "url" and "type", or from given values.
 * The companion exposes the private constants: type codes, the reserved names "None" and
 * "Silence", and an offsets array.
 */
package com.galvinex.solat.parytime;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

import common.config.IEUtils;

@Table(name = "AzanSound")
public final class AzanSound extends Model {

    @Column(name = "name")
    private String name;
    @Column(name = "path")
    private String path;
    @Column(name = "type")
    private int type;

    /**
     * Every other constructor runs this one first, so fields that are not assigned get "" and
     * TYPE_NONE.
     */
    public AzanSound() {
        this.name = "";
        this.path = "";
        this.type = TYPE_NONE;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * The stored path is passed through IEUtils.transferUrl each time; the field itself is never
     * changed.
     */
    public final String getPlayableUrl() {
        String url = IEUtils.transferUrl(this.path);
        return url;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * The match is exact and case-sensitive, so "none" or a null name counts as custom.
     */
    public final boolean isCustomSound() {
        return !NAME_NONE.equals(this.name) && !NAME_SILENCE.equals(this.name);
    }

    /**
     * Each getString or getInt throws JSONException when its field is missing. The JSON "url"
     * field becomes path.
     */
    public AzanSound(JSONObject json) throws JSONException {
        this();

        this.name = json.getString("name");
        this.path = json.getString("url");
        this.type = json.getInt("type");
    }

    public AzanSound(String name, String path, int type) {
        this();

        this.name = name;
        this.path = path;
        this.type = type;
    }

    /**
     * The companion gives outside code read access to the private constants below.
     */
    public static final AzanSound.Companion companion = new AzanSound.Companion();
    private static final int TYPE_NONE = 0;
    private static int TYPE_DEFAULT = 1;
    private static String NAME_NONE = "None";
    private static String NAME_SILENCE = "Silence";
    private static final Integer[] OFFSETS;

    static {
        OFFSETS = new Integer[]{0, 15, 20, 30};
    }

    public static final class Companion {

        public final int getTypeNone() {
            return TYPE_NONE;
        }

        public final int getTypeDefault() {
            return TYPE_DEFAULT;
        }

        public final String getNameNone() {
            return NAME_NONE;
        }

        public final String getNameSilence() {
            return NAME_SILENCE;
        }

        /**
         * Returns the shared array itself, so a caller that writes to it changes it for every
         * caller.
         */
        public final Integer[] getOffsets() {
            return OFFSETS;
        }

        private Companion() {
        }
    }
}
