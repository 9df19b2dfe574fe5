package org.fenviza.datasift;

import org.fenviza.datasift.exceptions.ResolutionNotPossibleException;

/**
 * Base class of the resolvers: a target is only taken when {@link #validateTarget(Object)}
 * accepts it, and {@link #resolve(String)} hands on to {@link #doResolve(String)}.
 */
public abstract class AbstractResolver extends ConfigParametrizableEntity implements Resolver {

	/** The data the selectors are resolved on */
	private Object target = null;

	/**
	 * @see org.fenviza.datasift.Resolver#setTarget(java.lang.Object)
	 */
	public void setTarget(Object target) throws ResolutionNotPossibleException {
		if (!validateTarget(target)) {
			throw new ResolutionNotPossibleException(getNameForLog() + "Target not accepted by the resolver: " +
				((target == null) ? "null" : target.getClass().getName()));
		}
		this.target = target;
	}

	/**
	 * @see org.fenviza.datasift.Resolver#resolve(java.lang.String)
	 */
	public Object resolve(String selector) throws ResolutionNotPossibleException {
		return doResolve(selector);
	}

	/** Gets the target the selectors are resolved on */
	protected Object getTargetForProcess() {
		return target;
	}

	/** Tells whether the concrete resolver can take the given target */
	protected abstract boolean validateTarget(Object target);

	/** Resolves a selector on the current target */
	protected abstract Object doResolve(String selector) throws ResolutionNotPossibleException;
}
