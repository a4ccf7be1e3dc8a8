/*
 * Static helpers that assemble strings and builders from fixed argument lists, plus a few small
 * utilities for arithmetic, binder parcels, remote exceptions and a RecyclerView label read by
 * reflection. The methods share no state and can be called in any order.
 */
package app.util.text;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.xmlpull.v1.XmlPullParser;

/**
  * Shared helper methods, mostly for building strings.
  */

public class TextUtils {

    /**
     * Shifts value by origin, scales, then offsets: value 5, origin 2, scale 3 and offset 1 give
     * (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleAndOffset(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    /**
     * Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public static int sumFour(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    /**
     * Null arguments become the text null in the result.
     */
    public static String concatThree(String strOne, String strTwo, String strThree) {
        return strOne + strTwo + strThree;
    }

    /**
     * Mutates the caller's builder and returns its entire contents, including anything appended
     * before this call.
     */
    public static String appendTwo(StringBuilder sb, String strOne, String strTwo) {
        sb.append(strOne);
        sb.append(strTwo);
        return sb.toString();
    }

    public static String appendThreeAndBuild(StringBuilder sb, String strOne, String strTwo, String strThree) {
        sb.append(strOne);
        sb.append(strTwo);
        sb.append(strThree);
        return sb.toString();
    }

    public static String appendFourAndBuild(StringBuilder sb, String strOne, String strTwo,
            String strThree, String strFour) {
        sb.append(strOne);
        sb.append(strTwo);
        sb.append(strThree);
        sb.append(strFour);
        return sb.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String strOne) {
        sb.append(parser.getPositionDescription());
        sb.append(strOne);
        return sb.toString();
    }

    /**
     * Capacity only sizes the initial buffer, and the builder grows if the pieces are longer. The
     * builder is returned unfinished so callers can keep appending.
     */
    public static StringBuilder builderWithTwoInts(int capacity, String strOne, int numberOne,
            String strTwo, int numberTwo) {
        return new StringBuilder(capacity).append(strOne).append(numberOne).append(strTwo).append(numberTwo);
    }

    public static StringBuilder newBuilder(String strOne) {
        return new StringBuilder().append(strOne);
    }

    public static StringBuilder newBuilderWithChar(String strOne, char character) {
        return new StringBuilder().append(strOne).append(character);
    }

    public static StringBuilder newBuilderOfThree(String strOne, String strTwo, String strThree) {
        return new StringBuilder().append(strOne).append(strTwo).append(strThree);
    }

    /**
     * Unlike the append-and-build helpers, this returns nothing; the result lives only in the
     * caller's builder.
     */
    public static void appendLong(StringBuilder sb, String strOne, long number, String strTwo) {
        sb.append(strOne);
        sb.append(number);
        sb.append(strTwo);
    }

    /**
     * The message and cause go only to the warning log under this class's simple name. The
     * returned RemoteException carries neither, and the caller must throw it.
     */
    public static RemoteException toRemoteException(String message, Throwable throwable) {
        Log.w(TextUtils.class.getSimpleName(), message, throwable);
        return new RemoteException();
    }

   public static void appendFourStrings(StringBuilder sb, String strOne, String strTwo,
   String strThree, String strFour) {
       sb.append(strOne);
       sb.append(strTwo);
       sb.append(strThree);
       sb.append(strFour);
    }

    /**
     * Recycles the parcel after reading the binder, so the caller must not touch the parcel
     * afterwards.
     */
    public static IObjectWrapper readInterfaceAndRecycle(Parcel parcel) {
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    public static String buildWithInt(int capacity, String strOne, int number) {
        return new StringBuilder(capacity).append(strOne).append(number).toString();
    }

    public static String buildWithTwoInts(int capacity, String strOne, int numberOne,
            String strTwo, int numberTwo) {
        return new StringBuilder(capacity).append(strOne).append(numberOne).append(strTwo).append(numberTwo).toString();
    }

    /**
     * For example, capacity 16, strOne "id=", number 42 and strTwo "ms" yield id=42ms.
     */
    public static String buildWithLong(int capacity, String strOne, long number, String strTwo) {
        return new StringBuilder(capacity).append(strOne).append(number).append(strTwo).toString();
    }

    /**
     * Appends whatever view.exceptionLabel() returns to the caller's builder.
     */
    public static String appendFromRecyclerView(RecyclerView view, StringBuilder sb) {
        sb.append(exceptionLabel(view));
        return sb.toString();
    }

    // RecyclerView keeps exceptionLabel() package-private, so it is reached by reflection.
    private static Object exceptionLabel(RecyclerView view) {
        try {
            // The method is looked up and made accessible on every call; any reflection failure
            // surfaces as an IllegalStateException wrapping the cause.
            java.lang.reflect.Method label = RecyclerView.class.getDeclaredMethod("exceptionLabel");
            label.setAccessible(true);
            return label.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fragment is rendered through its toString(), or as null when absent.
     */
    public static String concatAround(String strOne, Fragment value, String strTwo) {
        return strOne + value + strTwo;
    }

    public static String concatTwo(String strOne, String strTwo) {
        return strOne + strTwo;
    }

}
