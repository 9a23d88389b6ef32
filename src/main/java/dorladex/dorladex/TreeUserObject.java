package dorladex.dorladex;

import mlsoft.mct.MlTree;

/**
 * The user object of one Maintenance tree row: the page it opens and its search data.
 */
class TreeUserObject
{
    boolean marked;
    String pageName;
    int rowNum;
    MlTree tree;
    String description;
}
