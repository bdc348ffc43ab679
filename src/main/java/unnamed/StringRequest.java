/*
 * String-typed Field2 that passes its four constructor arguments straight to Field2 and answers
 * getValue with the inherited value().
 */
package unnamed;

public class StringRequest extends Field2<String> {


    public StringRequest(int defaultInt, String defaultString, int context, Dispatcher2<String> phenotypeConverter) {
        super(defaultInt, defaultString, context, phenotypeConverter);
    }

    @Override
    public String getValue() {
        return value();
    }

}
