package org.fenviza.datasift;

import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

/**
 * Base interface for resolvers. A resolver is given the data a spec runs on as its target, and
 * picks values out of it by selectors.
 */
public interface Resolver extends ConfigurableEntity {

	/**
	 * @param target the data the selectors will be resolved on
	 * @throws ResolutionNotPossibleException if the resolver cannot take the target
	 */
	public void setTarget(Object target) throws ResolutionNotPossibleException;

	/**
	 * @param selector names the value to pick out of the target
	 * @return the value, which may be null
	 * @throws ResolutionNotPossibleException if the selector cannot be resolved on the target
	 */
	public Object resolve(String selector) throws ResolutionNotPossibleException;
}
