package ch.post.it.epof.android.client.tasks;

public class PaymentTaskTestAccess {
    public static String signIn() throws Exception {
        java.lang.reflect.Method m = PaymentTaskTest.class.getDeclaredMethod("signIn");
        m.setAccessible(true);
        return (String) m.invoke(null);
    }
}
