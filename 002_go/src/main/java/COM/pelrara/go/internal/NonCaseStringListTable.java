package COM.pelrara.go.internal;

/**
 * Keys are upper-cased on both put and get, so "Basic" and "BASIC" find one entry; a null key
 * throws NullPointerException.
 */
public class NonCaseStringListTable extends StringListTable
{
	public void put(String key, String value)
	{
		// treat the key as an uppercase value for querying purposes
		super.put(key.toUpperCase(), value);
	}

	public String get(String key)
	{
		// also threat the key here as uppercase value
		return super.get(key.toUpperCase());
	}
}
