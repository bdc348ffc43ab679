/*
 * Value object holding a network type and a mobile subtype, with a builder that fills either field
 * and then builds an instance. Equality and hashing depend on both fields and accept null in
 * either one.
 */
package unnamed;

public final class NetworkConnectionInfoImpl extends NetworkConnectionInfo {

  public final NetworkType networkType;
  public final MobileSubtype mobileSubtype;

  public NetworkConnectionInfoImpl(NetworkType networkType, MobileSubtype mobileSubtype) {
    this.networkType = networkType;
    this.mobileSubtype = mobileSubtype;
  }

  @Override
  public MobileSubtype getMobileSubtype() {
    return mobileSubtype;
  }

  @Override
  public NetworkType getNetworkType() {
    return networkType;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any NetworkConnectionInfo through its getters, so an instance of another
    // implementation with the same two values is equal to this one.
    if (o instanceof NetworkConnectionInfo) {
      NetworkConnectionInfo that = (NetworkConnectionInfo) o;
      return (this.networkType == null ? that.getNetworkType() == null : this.networkType.equals(that.getNetworkType()))
           && (this.mobileSubtype == null ? that.getMobileSubtype() == null : this.mobileSubtype.equals(that.getMobileSubtype()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then xors in each field's hash, in turn. With both fields null,
    // the int overflows to -721379959.
    int h = 1;
    h *= 1000003;
    h ^= (networkType == null) ? 0 : this.networkType.hashCode();
    h *= 1000003;
    h ^= (mobileSubtype == null) ? 0 : this.mobileSubtype.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "NetworkConnectionInfo{"
         + "networkType=" + networkType + ", "
         + "mobileSubtype=" + mobileSubtype
        + "}";
  }

  public static final class NetworkConnectionInfoImplBuilder extends NetworkConnectionInfoBuilder {
    public NetworkType networkType;
    public MobileSubtype mobileSubtype;
    @Override
    public NetworkConnectionInfoBuilder setNetworkType(NetworkType networkType) {
      this.networkType = networkType;
      return this;
    }
    @Override
    public NetworkConnectionInfoBuilder setMobileSubtype(MobileSubtype mobileSubtype) {
      this.mobileSubtype = mobileSubtype;
      return this;
    }
    @Override
    public NetworkConnectionInfo build() {
      // Fields that were never set stay null and are passed through without checks.
      return new NetworkConnectionInfoImpl(
          this.networkType,
          this.mobileSubtype);
    }
  }

}
