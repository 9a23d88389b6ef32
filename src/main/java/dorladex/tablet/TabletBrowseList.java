/*
 * A JList whose only member is a constructor that passes the list model on to JList.
 */
package dorladex.tablet;

import javax.swing.JList;
import javax.swing.ListModel;

//===================
// TabletBrowseList
//===================
final class TabletBrowseList extends JList {
	//============
	// methods
	//============
	TabletBrowseList(ListModel model) {
		super(model);
	}
}
