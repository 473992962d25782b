package COM.pelrara.go.internal;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Contains a list of strings with the capability of lookup where
 * wildcards are allowed in the keys.
 */
public class StringListTable
{
   /**
    * Keys here contain '*'; each value is a comma-joined list of everything put under that
    * pattern.
    */
   protected Hashtable 	wildCards;
   protected Hashtable 	nonWildCards;

   public StringListTable()
   {
      wildCards = new Hashtable();
      nonWildCards = new Hashtable();
   }
   
   /**
    * A key with any '*' is stored as a pattern. Putting the same key again appends the value, so
    * repeats are kept.
    */
   public void put(String key, String value)
   {
      if (key.indexOf('*') == -1) {
         addNonWildCard(key, value);
      }
      else {
         addWildCard(key, value);
      }   
   }
   
   /**
    * Returns null when neither an exact key nor any pattern matches.
    */
   public String get(String key)
   {
      // 1. First attempt an exact match
      String answer = (String)nonWildCards.get(key);
      // 2. if nothing then attempt a wildcard key match
      if (answer == null) {
         // Matching pattern values are joined with commas. Their order follows Hashtable
         // enumeration, which is not defined.
         String workValue = "";
         Enumeration e = wildCards.keys();
         while (e.hasMoreElements()) {
            String nextKey = (String)e.nextElement();
            if (match(nextKey, key)) {
               workValue += wildCards.get(nextKey) + ",";
            }
         }
         if (workValue.equals("")) {
            answer = null;
         }
         else {
            // Drops the trailing comma left by the loop.
            answer = workValue.substring(0, workValue.length() - 1);
         }
      }
      
      return answer;
   }
   
   protected void addNonWildCard(String key, String value)
   {
      // Uses get() so that a new exact key starts out with the values of patterns already matching
      // it. Patterns added later are pushed into it by addWildCard. This is why get() can stop at
      // an exact hit.
      String currentValues = get(key);
      if (currentValues == null) {
         nonWildCards.put(key, value);
      }
      else {
         nonWildCards.put(key, 
            currentValues + "," + value);
      }
   }
   
   protected void addWildCard(String key, String value)
   {
      // Check to see if this entry matches any existing non-wildcard
      // entries, if so then add this to it.
      Enumeration e = nonWildCards.keys();
      while (e.hasMoreElements()) {
         String nonWildKey = (String)e.nextElement();
         // Appends to every existing exact key this pattern matches. Exact keys stay complete
         // without a later wildcard search.
         if (match(key, nonWildKey)) {
            nonWildCards.put(nonWildKey,
               (String)nonWildCards.get(nonWildKey) + "," + value);
         }
      }
      String currentValues = (String)wildCards.get(key);
      if (currentValues != null) {
         wildCards.put(key, currentValues + "," + value);
      }
      else {
         wildCards.put(key, value);
      }
   }
   
   /**
     * Compares a string pattern with a string to determine if it matches
     * or not. A string pattern can contain wildcards ('*') which matches
     * any number of characters in the non-pattern string. Multiple wildcards
     * can occur anywhere in the pattern string, such as "**ff" would match
     * "ff". Matching is case specific.
     * @param String pattern The string pattern
     * @param String key The string to match with
     * @return boolean True, if there is a match, false otherwise
     */
   protected static boolean match(String pattern, String key)
   {
      int wildcard = 0;
      int pindex = 0, kindex = 0;
      
      int plen = pattern.length();
      int klen = key.length();
      
      while (pindex < plen &&
             kindex < klen) {
         wildcard = pattern.indexOf('*', pindex);
         // With no '*' left, the rest of the pattern must equal the rest of the key exactly.
         if (wildcard == -1) {
            // No more wildcards, just check if the rest matches
            return pattern.substring(pindex).equals(key.substring(kindex));
         }
         
         // look ahead to the next wildcard
         int nextwildcard = pattern.indexOf('*', wildcard+1);
         // wildcard found, check what is before
         if (wildcard == pindex) {
            // Found a wildcard as the first element, process
            // differently.
            if (nextwildcard == -1) {
               String tocheck = pattern.substring(pindex+1);
               // Suffix test against the unconsumed end of the key: "*.html" matches "/my.html". The
               // length check keeps the suffix within the unconsumed part.
               return tocheck.length() <= klen - kindex
                  && tocheck.equals(key.substring(key.length()-tocheck.length()));
            }
            String tocheck = pattern.substring(pindex+1, nextwildcard);
            // Takes the first occurrence of the text between the two stars at or after kindex.
            if (key.indexOf(tocheck, kindex) == -1) {
               return false;
            }
            // OK, check the start of the string matches
            pindex = wildcard + tocheck.length()+1;
            kindex = key.indexOf(tocheck, kindex) + tocheck.length();
         }
         else {
            // Literal text before a '*' must match at kindex exactly. The '*' itself is handled on
            // the next pass as a leading wildcard.
            String tocheck = pattern.substring(pindex, wildcard);
            if (klen < (kindex+tocheck.length())) {
               return false;
            }
            String checkkey = key.substring(kindex, kindex+tocheck.length());
            if (!tocheck.equals(checkkey)) {
               return false;
            }
            pindex = wildcard;
            kindex += checkkey.length();
         }
      }
      
      // The key is used up: they match only if what is left of the pattern is wildcards
      while (pindex < plen && pattern.charAt(pindex) == '*')
         pindex++;
      return pindex == plen && kindex == klen;
   }
   
   public String toString()
   {
      String answer = "";
      answer += "Wildcards:" + wildCards.toString() + "\n";
      answer += "NonWildcards:" + nonWildCards.toString() + "\n";
      
      return answer;
   }
   
   /**
     * Main routine for console testing. 
     */
   public static void main(String args[])
   {
      StringListTable table = new StringListTable();
      table.put("*.html", "htmlServlet");
      table.put("/test.html", "testServlet");
      table.put("/test.html", "test3Servlet");
      table.put("/Servlet/Gif", "GifServlet");
      table.put("*test**", "test2Servlet");
      
      String key = "/my.html";
      String value = table.get(key);
      System.out.println(key + " = " + value);
      key = "/test.html";
      value = table.get(key);
      System.out.println(key + " = " + value);
      key = "/test.htm";
      value = table.get(key);
      System.out.println(key + " = " + value);
      key = "/Servlet/Gif";
      value = table.get(key);
      System.out.println(key + " = " + value);   
      
      System.out.println(table.toString());
   }
}
