/*
 * Immutable wrapper carrying a single SimpleAddress, set at construction and exposed through a
 * getter.
 */
package unnamed;

import com.galvinex.solat.service.SimpleAddress;

public final class AddressHolder {
    private final SimpleAddress address;

    public AddressHolder(SimpleAddress address) {
        this.address = address;
    }

    public final SimpleAddress getAddress() {
        return address;
    }
}
