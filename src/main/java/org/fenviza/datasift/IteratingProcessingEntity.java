package org.fenviza.datasift;

import java.util.List;

/**
 * A processing entity that runs nested spec items on each element of its data.
 */
public interface IteratingProcessingEntity extends ProcessingEntity {

	/**
	 * @param nestedSpecItemConfigs a List of {@link org.fenviza.datasift.config.SpecItemConfig}
	 */
	public void setNestedSpecItemConfigs(List nestedSpecItemConfigs);
}
