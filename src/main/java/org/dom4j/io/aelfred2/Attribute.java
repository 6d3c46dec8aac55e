/*
 * Holds an attribute's name and value; nameSpace and localName start null.
 */
package org.dom4j.io.aelfred2;

class Attribute {

    Attribute(String name, String value) {
	this.name = name;
	this.value = value;
    }


    String name;
    String nameSpace;
    String localName;
    String value;

}
