/*
 * Orders values by casting both to String and comparing them naturally.
 */
package app.ui;

import java.util.Comparator;

final public class StringComparator<T> implements Comparator<T>{
	@Override
	public final int compare(T s,T t){
		return kotlin.comparisons.ComparisonsKt.compareValues((String)s,(String)t);
	}
}
