/*
 * Value holder that carries one prayer time entity, with equality, hash and text form based on
 * that entity.
 */
package com.galvinex.solat.parytime;

import com.galvinex.solat.home.entity.PrayTimeEntity;

import kotlin.jvm.internal.Intrinsics;

public final class PraySoundEvent {
    private final PrayTimeEntity prayTime;

    public PraySoundEvent(PrayTimeEntity prayTime) {
        this.prayTime = prayTime;
    }

    public final PrayTimeEntity getPrayTime() {
        return prayTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PraySoundEvent) {
                PraySoundEvent praySoundEvent = (PraySoundEvent) obj;
                // Two events are equal when Intrinsics.areEqual accepts their entities.
                if (Intrinsics.areEqual(this.prayTime, praySoundEvent.prayTime)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        PrayTimeEntity prayTimeEntity = this.prayTime;
        if (prayTimeEntity != null) {
            return prayTimeEntity.hashCode();
        }
        // A null entity hashes to 0, which keeps equal null-holding events at equal hashes.
        return 0;
    }

    @Override
    public String toString() {
        return "PraySoundEvent(value=" + this.prayTime + ")";
    }
}
