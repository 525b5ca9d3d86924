/*
 * Holds int type codes 0 through 10 as static fields. Codes 0 to 4 are readable through static
 * getters and through the Companion, which only forwards to them. Codes 5 to 10 are private
 * constants with no accessor in this class.
 */
package unnamed;

public final class NewsType {
    private static final int typeNone;
    private static final int typeFive = 5;
    private static final int typeSix = 6;
    private static final int typeSeven = 7;
    private static final int typeEight = 8;
    private static final int typeNine = 9;
    private static final int typeTen = 10;
    public static final Companion Companion;
    private static int typeThree;
    private static int typeTwo;
    private static int typeOne;
    private static int typeFour;

    static {
        // The static block assigns typeNone 0 and typeOne to typeFour the values 1 to 4. It also
        // creates the Companion, so the forwarding getters work from first use.
        typeNone = 0;
        Companion = new Companion();
        typeOne = 1;
        typeTwo = 2;
        typeThree = 3;
        typeFour = 4;
    }

    public static final int getTypeNone() {
        return typeNone;
    }

    public static final int getTypeOne() {
        return typeOne;
    }

    public static final int getTypeTwo() {
        return typeTwo;
    }

    public static final int getTypeThree() {
        return typeThree;
    }

    public static final int getTypeFour() {
        return typeFour;
    }

    public static final class Companion
    {
        public final int getTypeNone() {
            return NewsType.getTypeNone();
        }

        public final int getTypeOne() {
            return NewsType.getTypeOne();
        }

        public final int getTypeTwo() {
            return NewsType.getTypeTwo();
        }

        public final int getTypeThree() {
            return NewsType.getTypeThree();
        }

        public final int getTypeFour() {
            return NewsType.getTypeFour();
        }

        private Companion() {
        }
    }
}
