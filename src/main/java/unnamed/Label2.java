/*
 * Abstract value type with eight properties: name, address, phone, email, note, city, country and
 * count. Instances are built through Builder, and builder() returns the concrete
 * AutoValue_Label2.Builder.
 */
package unnamed;

public abstract class Label2 {

    public abstract String getName();

    public abstract String getAddress();

    public abstract String getPhone();

    public abstract String getEmail();

    public abstract String getNote();

    public abstract String getCity();

    public abstract String getCountry();

    public abstract Integer getCount();

    public static Builder builder() {
        return new AutoValue_Label2.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setName(String name);

        public abstract Builder setAddress(String address);

        public abstract Builder setCity(String city);

        public abstract Builder setCountry(String country);

        public abstract Builder setPhone(String phone);

        public abstract Builder setEmail(String email);

        public abstract Builder setNote(String note);

        public abstract Builder setCount(Integer count);

        /**
         * Returns the Label2 holding the values set on this builder.
         */
        public abstract Label2 build();
    }
}
