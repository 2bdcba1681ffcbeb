// Stand-in for ISS's OnCastStartedPacket: tells clients an entity started casting.
package io.redspace.ironsspellbooks.network.casting;

import java.util.UUID;

public record OnCastStartedPacket(UUID playerId, String spellId, int spellLevel) {
}
