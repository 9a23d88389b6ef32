/*
 * Holds a tree of CNode entries and answers lookups over it: families, their OEMs, and products
 * under each family, each found through a named key node whose parent or grandparent is the entry.
 * Download locations join an OEM's codebase, forced to end in a slash, with the href of a
 * product's code or bootcode entry for a given version, and version lists are gathered by scanning
 * a product's children by type. setRoot must be called before any lookup. A separate stack of
 * nodes is kept for callers, and the Object-typed child accessors expose the tree in a tree-model
 * style.
 */
package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

class Config {
    /**
     * Only the stack methods below touch this; nothing else in the class reads it.
     */
    private Stack stack;
	private CNode root = null;
	
	public Config()
    {
		stack = new Stack();
	}

	public int IndexOfChild(Object parent, Object child)
    {
		return ((CNode)parent).getIndex((CNode)child);
	}
	public void addChild( CNode parent, CNode child )
    {
        // A null parent is allowed: the child is still given a null parent and is not attached
        // anywhere.
        if( parent != null )
        {   parent.addChild( child );
        }
		child.setParent( parent );
	}

	/**
	 * Returns null when the product, version or href is missing; otherwise codebase plus suffix,
	 * so codebase "files" and href "boot.bin" give "files/boot.bin".
	 */
	public String getBootCodeURL(String family, String prodName, String version) 
    {
        String suffix = getBootCodeURLSuffix(family,prodName,version);
        if (suffix == null) {
            return null;
        }
        String prefix = getCodebase(family);
		return prefix + suffix;
    }

	public String getBootCodeURLSuffix(String family, String prodName, String version) 
    {
		CNode prod = getProduct(family, prodName);
		if (prod == null) {
			return null;
		}
		// The version node is a child of the bootcode entry, so its parent carries the href.
		CNode versNode = prod.getNode("bootcode.version", version);
        if (versNode == null) {
			return null;
        }
        String suffix = versNode.getParent().getAttrib("href");
        if (suffix == null) {
            return null;
        }
        return suffix;
	}
	public Vector getBootCodeVersions(String family, String prodName)
    {
		CNode prod = getProduct(family,prodName);
		Vector rv = new Vector();
		if(prod == null)
        {
			Debug.report("CONFIG", 4, "product, " + prodName + 
					", not found in database");
			return rv;
		}

		Enumeration kids = prod.children();
		while(kids.hasMoreElements())
        {
			CNode kid = (CNode) kids.nextElement();
			// Only direct children of the product are scanned; each bootcode child contributes its
			// version attribute, duplicates included.
			if(kid.getType().equals("bootcode"))
            {
				rv.addElement(kid.getAttrib("version"));
			}
		}
		return rv;
	}
	public Vector getBootCodeVersions(String family, String prodName,
        String type)
    {
		// The type is lowercased but the stored type attribute is compared as is, so stored types
		// must be lowercase to match.
		type = type.toLowerCase();
		CNode prod = getProduct(family,prodName);
		Vector rv = new Vector();
		if(prod == null)
        {
			Debug.report("CONFIG", 4, "product, " + prodName + 
					", not found in database");
			return rv;
		}

		Enumeration kids = prod.children();
		while(kids.hasMoreElements())
        {
			CNode kid = (CNode) kids.nextElement();
			if(kid.getType().equals("bootcode") && 
					kid.getAttrib("type").equals(type))
            {
				rv.addElement(kid.getAttrib("version"));
			}
		}
		return rv;
	}

	public Object getChild(Object parent, int index)
    {
		return ((CNode)parent).getChildAt(index);
	}
	public int getChildCount(Object parent)
    {
		return ((CNode)parent).getChildCount();
	}

	public String getCodeURL(String family, String prodName, String version) 
    {
        String suffix = getCodeURLSuffix(family,prodName,version);
        if (suffix == null) {
            return null;
        }
        String prefix = getCodebase(family);
		return prefix + suffix;
    }

	public String getCodeURLSuffix(String family, String prodName, String version)
    {
		CNode prod = getProduct(family,prodName);
		if (prod == null) {
			return null;
		}
		CNode versNode = prod.getNode("code.version", version);
        if (versNode == null) {
			return null;
        }
        String suffix = versNode.getParent().getAttrib("href");
        
        if (suffix == null) {
            return null;
        }
        return suffix;
	}

	public Vector getCodeVersions(String family, String prodName)
    {
		// getProduct lowercases the name too; doing it here means the not-found report shows the
		// lowercased name.
		prodName = prodName.toLowerCase();
		CNode prod = getProduct(family,prodName);
		Vector rv = new Vector();
		if(prod == null)
        {
			Debug.report("CONFIG", 4, "product, " + prodName + 
					", not found in database");
			return rv;
		}
		Enumeration kids = prod.children();
		while(kids.hasMoreElements())
        {
			CNode kid = (CNode) kids.nextElement();
			if(kid.getType().equals("code"))
            {
				rv.addElement(kid.getAttrib("version"));
			}
		}
		return rv;
	}

	public Vector getCodeVersions(String family, String prodName, String type)
    {
		Debug.report("getCodeVersions(" + family + "," + prodName +
				"," + type + ")");

		type = type.toLowerCase();
		prodName = prodName.toLowerCase();
		CNode prod = getProduct(family, prodName);
		Vector rv = new Vector();
		if(prod == null)
        {
			Debug.report("CONFIG", 4, "product, " + prodName + 
					", not found in database");
			return rv;
		}

		Enumeration kids = prod.children();
		while(kids.hasMoreElements())
        {
			CNode kid = (CNode) kids.nextElement();
			if(kid.getType().equals("code") && 
					kid.getAttrib("type").equals(type))
            {
				rv.addElement(kid.getAttrib("version"));
			}
		}
		Debug.report("codeversions: " + rv);
		return rv;
	}

	public String getCodebase (String family) 
    {
		// Requires the family to exist and to name an OEM that exists; the OEM's codebase child
		// value is used.
		CNode oemNode = getOEM(getFamily(family).getAttrib("oem"));
        String rv = oemNode.getChildValue("codebase").toString();

        // ensure that the string will be a valid forward-slash terminated URL
        if (!rv.endsWith("/")) {
            rv = rv + "/";
        }
		return rv;
	}

	/**
	 * Same as getCodebase but keeps every codebase value, each slash-terminated; an OEM with none
	 * gives an empty vector.
	 */
	public Vector getCodebases (String family) 
    {
		CNode oemNode = getOEM(getFamily(family).getAttrib("oem"));
		Vector v = oemNode.getChildValues("codebase");
		int size = v.size();
		Vector rv = new Vector();
		if (size == 0) {
			return rv;
        }
		for (int i=0;i<size;i++) {
			String codebase = (String)v.elementAt(i);
            // ensure that the string will be a valid forward-slash
            // terminated URL
			if (!codebase.endsWith("/")) {
				codebase = codebase + "/";
            }
			rv.addElement(codebase);
		}
		return rv;
	}

	public CNode getFamily( String famName ) 
    {
		// The family.name key node sits under the family entry, so its parent is the family; null
		// when nothing matches.
		CNode famNameNode = root.getNode("family.name",famName);
		return (famNameNode == null) ? null : famNameNode.getParent();
	}

	public String getHref()
    {
        String rv;
        // The goal type is built from the root's own type, so a root of type "config" is searched
        // for a direct child of type "config.href"; the first match's value is returned.
        String goal = root.getType() + ".href";
        Enumeration kids = root.children();
        while (kids.hasMoreElements())
        {
            CNode kid = (CNode) kids.nextElement();
            if (kid.getType().equals(goal))
            {
                rv = kid.getValue();
                return rv;
            }
        }
		return null;
	}

	public CNode getOEM( String oemName ) 
    {
		CNode oemNameNode = root.getNode("oem.name",oemName);
		return (oemNameNode == null) ? null : oemNameNode.getParent();
	}

	public CNode getProduct(String family, String prodName)
    {
		// Product names are lowercased before matching, so discovery names must be stored
		// lowercase. The chain runs from family.name to the family, then from discovery.name
		// within that family up two levels to the product; any missing link gives null.
		prodName = prodName.toLowerCase();
		CNode famNameNode = root.getNode("family.name",family);
		if (famNameNode == null) return null;
		CNode fam = famNameNode.getParent();
		if (fam == null) return null;
		CNode discoveryNameNode = fam.getNode("discovery.name", prodName);
		if (discoveryNameNode == null) return null;
		if (discoveryNameNode.getParent() == null) return null;
		if (discoveryNameNode.getParent().getParent() == null) return null;
		return discoveryNameNode.getParent().getParent();
	}

	public Object getRoot() 
    {
		return root;
	}
	public String getVersion()
    {
        String rv;
        // Same search as getHref with the suffix ".version".
        String goal = root.getType() + ".version";
        Enumeration kids = root.children();
        while (kids.hasMoreElements())
        {
            CNode kid = (CNode) kids.nextElement();
            if (kid.getType().equals(goal))
            {
                rv = kid.getValue();
                return rv;
            }
        }
		return null;
	}

	public boolean isLeaf(Object node) 
    {
		return ((CNode)node).isLeaf();
	}
	public void print()
    {
		this.root.print();
	}
	public void setRoot(CNode val)
    {
		root = val;
	}

	public boolean stackEmpty() 
    {
		return stack.empty();
	}
	/**
	 * Peek and pop on an empty stack throw EmptyStackException, so stackEmpty should be checked
	 * first.
	 */
	public CNode stackPeek() 
    {
		return (CNode) stack.peek();
	}
	public void stackPop() 
    {
		stack.pop();
	}
	public void stackPush(CNode arg) 
    {
		stack.push(arg);
	}
}
