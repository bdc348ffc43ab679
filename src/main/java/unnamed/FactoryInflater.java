/*
 * Wraps the factories of a LayoutInflater so that views they create are passed to onViewCreated.
 * The static block looks up the private mFactory2 and mPrivateFactory fields and the
 * setPrivateFactory method by reflection. The constructor replaces whatever factories are already
 * installed with FactoryWrapper and PrivateFactoryWrapper instances. setFactory2 puts the
 * unwrapped delegate back before the superclass call and wraps the result again afterwards. When
 * the private factory's delegate returns no view, createViewFallback builds one instead.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FactoryInflater extends BaseLayoutInflater {

    /**
     * Shared by all instances; each stays null when its reflective lookup failed, and the wrap
     * methods then do nothing.
     */
    public static Method setPrivateFactoryMethod;
    public static Field mPrivateFactoryField;
    public static Field mFactory2Field;

    static {

      // If a member is missing, the error is only printed and the static fields stay null. The
      // method lookup has its own try block, so its failure leaves the field lookups intact.
      try {
            setPrivateFactoryMethod = LayoutInflater.class.getDeclaredMethod(
                    "setPrivateFactory", LayoutInflater.Factory2.class);
            setPrivateFactoryMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
      try {
            mPrivateFactoryField = LayoutInflater.class
                    .getDeclaredField("mPrivateFactory");
            mPrivateFactoryField.setAccessible(true);
            mFactory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
            mFactory2Field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the normal and private factories present right after superclass construction; each
     * wrap touches its own field.
     */
    public FactoryInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        wrapExistingFactory();
        wrapExistingPrivateFactory();
    }

    /**
     * An inner class, so onViewCreated is called on the enclosing inflater.
     */
    public class FactoryWrapper implements LayoutInflater.Factory2 {

        public final LayoutInflater.Factory2 delegate;

        public FactoryWrapper(LayoutInflater.Factory2 delegate) {
            this.delegate = delegate;
        }

        public LayoutInflater.Factory2 getDelegate() {
            return delegate;
        }

        @Override
        public View onCreateView(String name, Context context,
                                 AttributeSet attrs) {
            View view = createViewFromDelegate(name, context, attrs);
            // A null view is never reported, and when the delegate is itself a FactoryWrapper,
            // that inner wrapper has already called onViewCreated, so skipping here avoids
            // reporting the same view twice.
            if (view == null || delegate instanceof FactoryWrapper) {
                return view;
            }
            onViewCreated(view, null, name, context, attrs);
            return view;
        }

       /**
        * Overridable hook; PrivateFactoryWrapper overrides it to add a fallback.
        */
       public View createViewFromDelegate(String name, Context context,
                                              AttributeSet attrs) {
            return delegate.onCreateView(name, context, attrs);
        }

        public View createViewWithParentFromDelegate(View parent,
                                                         String name, Context context, AttributeSet attrs) {
            return delegate.onCreateView(parent, name, context, attrs);

        }

        @Override
        public View onCreateView(View parent, String name, Context context,
                                 AttributeSet attrs) {
            View view = createViewWithParentFromDelegate(parent, name,
                    context, attrs);
            if (view == null || delegate instanceof FactoryWrapper) {
                return view;
            }
            onViewCreated(view, parent, name, context, attrs);
            return view;
        }
    }

    /**
     * A view built by createViewFallback goes back through onCreateView, so it is passed to
     * onViewCreated like a delegate-made view.
     */
    public class PrivateFactoryWrapper extends FactoryWrapper {

        public PrivateFactoryWrapper(LayoutInflater.Factory2 delegate) {
            super(delegate);
        }

        @Override
        public View createViewFromDelegate(String name, Context context,
                                              AttributeSet attrs) {
            View view = super.createViewFromDelegate(name, context, attrs);
            if (view == null) {
                return createViewFallback(null, name, context, attrs);
            }
            return view;
        }

        @Override
        public View createViewWithParentFromDelegate(View parent,
                                                         String name, Context context, AttributeSet attrs) {
            View view = super.createViewWithParentFromDelegate(parent, name,
                    context, attrs);
            if (view == null) {
                return createViewFallback(parent, name, context, attrs);
            }
            return view;
        }

    }

    public final void setWrappedFactory(LayoutInflater.Factory2 factory) {
        if (factory == null) {
            return;
        }
        try {
            // Returns early for an existing wrapper, so repeated wrapping never nests wrappers in
            // mFactory2.
            if (factory instanceof FactoryWrapper) {
                return;
            }
            mFactory2Field.set(this, new FactoryWrapper(factory));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public final void setWrappedPrivateFactory(LayoutInflater.Factory2 factory) {
        if (factory == null) {
            return;
        }
        try {
            // Only PrivateFactoryWrapper is checked here, so a plain FactoryWrapper passed in is
            // wrapped again.
            if (factory instanceof PrivateFactoryWrapper) {
                return;
            }
            mPrivateFactoryField
                    .set(this, new PrivateFactoryWrapper(factory));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the factory currently stored in this inflater and replaces it with a wrapper; does
     * nothing when no factory is set.
     */
    public void wrapExistingFactory() {
        if (mFactory2Field == null) {
            return;
        }
        try {
            LayoutInflater.Factory2 factory = (LayoutInflater.Factory2) mFactory2Field
                    .get(this);
            setWrappedFactory(factory);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void wrapExistingPrivateFactory() {
        if (mPrivateFactoryField == null) {
            return;
        }
        try {
            LayoutInflater.Factory2 privateFactory = (LayoutInflater.Factory2) mPrivateFactoryField
                    .get(this);
            setWrappedPrivateFactory(privateFactory);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setFactory2(LayoutInflater.Factory2 factory) {
        try {
            // Restores the raw delegate first, so the superclass call never sees a wrapper.
            // wrapExistingFactory then wraps whatever ends up in mFactory2 exactly once. An
            // IllegalAccessException skips the superclass call, but rewrapping and
            // onFactoryChanged still run.
            LayoutInflater.Factory2 factory2 = mFactory2Field == null ? null
                    : (LayoutInflater.Factory2) mFactory2Field.get(this);
            if (factory2 != null && factory2 instanceof FactoryWrapper) {
                Factory2 f = ((FactoryWrapper) factory2).getDelegate();
                mFactory2Field.set(this, f);
            }
            super.setFactory2(factory);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        wrapExistingFactory();
        // Called only after the new factory has been wrapped.
        onFactoryChanged();
    }

    /**
     * Any ClassNotFoundException from onCreateView propagates to the caller.
     */
    @Override
    public View createView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        return onCreateView(parent, name, attrs);
    }

}
