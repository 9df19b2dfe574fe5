package org.fenviza.datasift;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the iterating transformers, which keep the nested spec items they run on each element
 * of their data.
 */
public abstract class AbstractIteratingTransformer extends AbstractTransformer implements IteratingProcessingEntity {

	/** The nested SpecItemConfig objects */
	private List nestedSpecItemConfigs = new ArrayList();

	/**
	 * @see org.fenviza.datasift.IteratingProcessingEntity#setNestedSpecItemConfigs(java.util.List)
	 */
	public void setNestedSpecItemConfigs(List nestedSpecItemConfigs) {
		this.nestedSpecItemConfigs = nestedSpecItemConfigs;
	}

	/** Gets the nested SpecItemConfig objects */
	protected List getNestedSpecItemConfigs() {
		return nestedSpecItemConfigs;
	}
}
