/*
 * Holds a fixed set of integer type codes, 0, 5 to 11 and 13, exposed through static getters and
 * mirrored by a Companion that delegates to them. The values are set in the static initializer.
 * typeFirst to typeFourth, typeTwelve, typeFourteen and the two Alt constants have no getters in
 * this class.
 */
package unnamed;

public final class ItemTypes {
    /**
     * A blank final, so it must be assigned exactly once, which the static block does.
     */
    private static final int typeNone;
    private static final int typeFirst = 1;
    private static final int typeSecond = 2;
    private static final int typeThird = 3;
    private static final int typeFourth = 4;
    /**
     * Not final, but nothing else in this class writes these fields, so the getters return the
     * values the static block sets.
     */
    private static int typeFive;
    private static int typeSix;
    public static final Companion companion;
    private static int typeSeven;
    private static int typeEight;
    private static int typeNine;
    private static int typeTen;
    private static int typeEleven;
    private static final int typeTwelve = 12;
    private static int typeThirteen;
    private static final int typeFourteen = 14;
    /**
     * Same value as typeSecond; typeThreeAlt likewise equals typeThird.
     */
    private static final int typeTwoAlt = 2;
    private static final int typeThreeAlt = 3;

    public static final int getTypeNone() {
        return ItemTypes.typeNone;
    }


    public static final int getTypeFive() {
        return typeFive;
    }

    public static final int getTypeSix() {
        return typeSix;
    }

    public static final int getTypeSeven() {
        return typeSeven;
    }

    public static final int getTypeEight() {
        return typeEight;
    }

    public static final int getTypeNine() {
        return typeNine;
    }

    public static final int getTypeTen() {
        return typeTen;
    }

    public static final int getTypeEleven() {
        return typeEleven;
    }

    public static final int getTypeThirteen() {
        return typeThirteen;
    }

    static {
        // Runs once when the class loads, before any getter or Companion call can read the fields.
        companion = new Companion();
        typeNone = 0;
        typeFive = 5;
        typeSix = 6;
        typeSeven = 7;
        typeEight = 8;
        typeNine = 9;
        typeTen = 10;
        typeEleven = 11;
        typeThirteen = 13;
    }

    /**
     * Each method delegates to the matching static getter, so both call styles return the same
     * value.
     */
    public static final class Companion {
        private Companion() {
        }

        public final int getTypeNone() {
            return ItemTypes.getTypeNone();
        }

        public final int getTypeFive() {
            return ItemTypes.getTypeFive();
        }

        public final int getTypeSix() {
            return ItemTypes.getTypeSix();
        }

        public final int getTypeSeven() {
            return ItemTypes.getTypeSeven();
        }

        public final int getTypeEight() {
            return ItemTypes.getTypeEight();
        }

        public final int getTypeNine() {
            return ItemTypes.getTypeNine();
        }

        public final int getTypeTen() {
            return ItemTypes.getTypeTen();
        }

        public final int getTypeEleven() {
            return ItemTypes.getTypeEleven();
        }

        public final int getTypeThirteen() {
            return ItemTypes.getTypeThirteen();
        }

    }

}
