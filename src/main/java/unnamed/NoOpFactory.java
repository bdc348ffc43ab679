/*
 * Hands out Subscription2 instances: a new SubscriptionList, either empty or built from a
 * VoidAction, or the shared NO_OP switch, whose isEnabled is always true and whose reset does
 * nothing.
 */
package unnamed;

public final class NoOpFactory {
    public static final NoOpSwitch NO_OP;

    static {
        NO_OP = new NoOpSwitch();
    }

    public static Subscription2 createDefault() {
        return SubscriptionList.create();
    }

    public static Subscription2 getNoOp() {
        return (Subscription2)NoOpFactory.NO_OP;
    }

    public static Subscription2 createFromConfig(VoidAction voidAction) {
        return SubscriptionList.create(voidAction);
    }
    
    public static final class NoOpSwitch implements Subscription2
    {
        @Override
        public boolean isEnabled() {
            return true;
        }
        
        @Override
        public void reset() {
        }
    }

}
