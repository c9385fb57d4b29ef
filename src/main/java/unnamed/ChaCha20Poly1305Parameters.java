/*
 * Holds a ChaCha20-Poly1305 parameter set made of a single Tink output variant. Equality, hashing
 * and text form all depend only on that variant.
 */
package unnamed;

import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters.Variant;

import java.util.Objects;

public final class ChaCha20Poly1305Parameters extends Parameters {

	public final Variant variant;

	public ChaCha20Poly1305Parameters(Variant variant) {
		this.variant = variant;
	}

	/**
	 * Returns true for every variant except Variant.NO_PREFIX.
	 */
	public final boolean hasIdRequirement() {
		return this.variant != Variant.NO_PREFIX;
	}

	public final boolean equals(Object o) {
		if (!(o instanceof ChaCha20Poly1305Parameters)) {
			return false;
		} else {
			ChaCha20Poly1305Parameters other = (ChaCha20Poly1305Parameters) o;
			// Variants are compared by reference, so two parameter sets are equal exactly when
			// they hold the same variant instance.
			return other.variant == this.variant;
		}
	}

	public final int hashCode() {
		// Mixes in the class object with the variant, so the hash stays consistent with equals,
		// which also looks only at variant.
		return Objects.hash(ChaCha20Poly1305Parameters.class, this.variant);
	}

	public final String toString() {
		StringBuilder s = new StringBuilder();
		return s.append("ChaCha20Poly1305 Parameters (variant: ")
		.append(this.variant)
		.append(")")
		.toString();
	}
}
