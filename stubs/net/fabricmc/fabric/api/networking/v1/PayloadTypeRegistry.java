// Stand-in for Fabric API's PayloadTypeRegistry, which no registry here serves: the stream codec of each payload type,
// one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
  private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("client-to-server");
  private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("server-to-client");

  private final String direction;
  private final Map<class_2960, class_9139<? super ByteBuf, ? extends class_8710>> codecs = new LinkedHashMap<>();

  private PayloadTypeRegistry(String direction) {
    this.direction = direction;
  }

  public static PayloadTypeRegistry playC2S() {
    return C2S;
  }

  public static PayloadTypeRegistry playS2C() {
    return S2C;
  }

  /**
   * Returns nothing here, unlike Fabric, whose register returns the registered type-and-codec
   * pair.
   */
  public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super ByteBuf, T> codec) {
    if (codecs.putIfAbsent(id.id(), codec) != null) {
      throw new IllegalArgumentException("Payload " + id.id() + " already registered " + direction);
    }
  }

  public boolean has(class_2960 id) {
    return codecs.containsKey(id);
  }

  public Set<class_2960> ids() {
    return codecs.keySet();
  }

  /** Encodes the payload with its type's codec into a fresh buffer and decodes it back, as it crosses the network. */
  @SuppressWarnings("unchecked")
  public class_8710 travel(class_8710 payload) {
    class_2960 id = payload.method_56479().id();
    class_9139<ByteBuf, class_8710> codec = (class_9139<ByteBuf, class_8710>) codecs.get(id);
    if (codec == null) {
      throw new IllegalArgumentException("Payload " + id + " not registered " + direction);
    }
    ByteBuf buf = Unpooled.buffer();
    try {
      codec.encode(buf, payload);
      class_8710 decoded = codec.decode(buf);
      if (buf.isReadable()) {
        throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
      }
      return decoded;
    } finally {
      buf.release();
    }
  }

  /**
   * Fabric's registry has no way to forget codecs. Here both directions are emptied so a new run
   * can register the same ids again.
   */
  public static void clear() {
    C2S.codecs.clear();
    S2C.codecs.clear();
  }
}
