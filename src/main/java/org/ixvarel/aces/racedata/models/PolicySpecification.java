/*
 * Describes a policy as a PolicyID, an ordered list of named ParameterSpecification entries and an
 * EvaluableAction meant to construct its implementation. The constructors and defineParameter fill
 * the list, and the lookups and setParameter scan it by name, so with duplicate names the earliest
 * entry wins. The static helpers build the construction action from a class or a class name
 * through ConstructorAction. sameAs compares two specifications entry by entry in list order.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.ConstructorAction;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.lang.ClassX;

import java.util.ArrayList;
import java.util.List;

public class PolicySpecification {
	
	public PolicyID										policyID;
	protected List<ParameterSpecification>	parmSpecs;
	protected EvaluableAction								constructionAction;
	
	public PolicySpecification(PolicyID policyID, EvaluableAction constructionAction) {
		this(policyID, null, constructionAction);
	}
	
	public PolicySpecification(PolicyID policyID, ParameterSpecification[] parmSpecs, EvaluableAction constructionAction) {
		this.policyID = policyID;
		this.constructionAction = constructionAction;
		
		// The list is always created, even when the array is null, so every other method can
		// iterate it without a null check.
		this.parmSpecs = new ArrayList<ParameterSpecification>();
		if (parmSpecs != null) {
			for (ParameterSpecification parameterSpecification : parmSpecs) {
				defineParameter(parameterSpecification);
			}
		}
	}
	
	public static EvaluableAction createConstructionAction(Class<?> implClass) {
		return ConstructorAction.create(implClass);
	}

	public static EvaluableAction createConstructionAction(Class<?> implClass, Class<?>[] parmTypes) {
		return ConstructorAction.create(implClass, parmTypes);
	}

	public static EvaluableAction createConstructionAction(Class<?> implClass, Class<?>[] parmTypes, Object[] args) {
		return ConstructorAction.create(implClass, parmTypes, args);
	}

	public static EvaluableAction createConstructionAction(String implClassName) {
		Class<?> implClass = ClassX.classForNameOrNull(implClassName);
		return ConstructorAction.create(implClass);
	}

	public static EvaluableAction createConstructionAction(String implClassName, Class<?>[] parmTypes, Object[] args) {
		Class<?> implClass = ClassX.classForNameOrNull(implClassName);
		return ConstructorAction.create(implClass, parmTypes, args);
	}

	/**
	 * Appends copies after any parameters already present and never replaces them, so a name
	 * defined on both sides ends up twice.
	 */
	protected void copyParametersFrom(PolicySpecification otherSpec) {
		for (ParameterSpecification parameterSpec : otherSpec.parmSpecs) {
			defineParameter(parameterSpec.copy());
		}
	}

	/**
	 * No duplicate-name check is made, and the list's order is the order sameAs and the index
	 * lookup rely on.
	 */
	public void defineParameter(ParameterSpecification parmSpec) {
		parmSpecs.add(parmSpec);
	}

	public String getDescription() {
		return policyID.description;
	}

	public Object getParameter(String parmName) {
		return getParameter(parmName, null);
	}
	
	/**
	 * A stored null value is returned as null, not replaced by valueIfAbsent, because the match
	 * returns before the fallback is reached.
	 */
	public Object getParameter(String parmName, Object valueIfAbsent) {
		for (ParameterSpecification parmSpec : parmSpecs) {
			if (parmSpec.name.equals(parmName)) {
				return parmSpec.value;
			}
		}
		return valueIfAbsent;
	}

	/**
	 * An index outside 0 to getNumberOfParameters() minus one makes the list throw
	 * IndexOutOfBoundsException.
	 */
	public ParameterSpecification getParameterSpecification(int index) {
		return parmSpecs.get(index);
	}
	
	public ParameterSpecification getParameterSpecification(String parmName) {
		for (ParameterSpecification parmSpec : parmSpecs) {
			if (parmSpec.name.equals(parmName)) {
				return parmSpec;
			}
		}
		return null;
	}

	public String getName() {
		return policyID.name;
	}
	
	public int getNumberOfParameters() {
		return parmSpecs.size();
	}

	public boolean hasConfigurableParameters() {
		for (ParameterSpecification parmSpec : parmSpecs) {
			if (parmSpec.modifiable) {
				return true;
			}
		}
		return false;
	}

	public boolean sameAs(PolicySpecification otherSpec) {
		// PolicyIDs are compared by reference, so two distinct but equal-looking PolicyID objects
		// count as different.
		if (policyID != otherSpec.policyID) {
			return false;
		}
		int nParms = getNumberOfParameters();
		if (nParms != otherSpec.getNumberOfParameters()) {
			return false;
		}
		// Comparison is positional: the same parameters defined in a different order give false.
		for (int i = 0; i < nParms; i++) {
			if (!getParameterSpecification(i).sameAs(otherSpec.getParameterSpecification(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the first parameter with this name is updated, and an unknown name throws rather than
	 * adding a parameter.
	 */
	public void setParameter(String parmName, Object value) {
		for (ParameterSpecification parmSpec : parmSpecs) {
			if (parmSpec.name.equals(parmName)) {
				parmSpec.value = value;
				return;
			}
		}
		throw new IllegalArgumentException("No parameter '" +
																				parmName +
																				"' defined in scoring policy " +
																				policyID.name);
	}
	
	@Override
	public String toString() {
		return String.format("%s<<%s>>", getClass().getSimpleName(), policyID.name);
	}

}
