// Stand-in for the controller's base class of REST resources; the project uses none of its members.
package com.hp.sdn.rs.misc;

public abstract class ControllerResource {
}
