/*
 * Holds a named view state: scroll row and column plus a list of expanded header numbers.
 */
package dorladex.dorladex;

import java.util.Vector;

class NavAttrib {
   public NavAttrib(String name) {
      this.name = name;
   }

   public String toString() {

      StringBuffer sb = new StringBuffer();
      sb.append(name+"=[scrolls=("+scrollRow+","+scrollCol+") ");
      sb.append("eh=("+expandedHeaders.size()+":");
      for(int i=0; i<expandedHeaders.size(); i++) {
         // Entries must be Integers or this cast fails; name t, scrolls (2,3), headers 1 and 4
         // print t=[scrolls=(2,3) eh=(2:1,4,)].
         sb.append(""+((Integer)expandedHeaders.elementAt(i)).intValue()+",");
      }
      sb.append(")");
      sb.append("]");
      return sb.toString();
   }

   public String name;

   public int scrollRow;
   public int scrollCol;
   public Vector expandedHeaders = new Vector();
}
