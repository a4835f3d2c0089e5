/*
 * Exposes ConstantValue's synonym registration through a class that cannot be instantiated.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.lang.ConstantValue;

public class RaceDataConstantHelper extends ConstantValue<RaceDataConstantHelper> {
	
	public static void registerSynonym(String synonym, String constantName, Class<? extends ConstantValue<?>> constantType) {
		ConstantValue.registerSynonym(synonym, constantName, constantType);
	}

	private RaceDataConstantHelper(){
		super(null);
		// Every construction attempt ends in this exception.
		throw new UnsupportedOperationException("Not instantiaable!!");
	}

}
