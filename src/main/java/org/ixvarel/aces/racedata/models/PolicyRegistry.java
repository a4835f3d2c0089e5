/*
 * Pairs policy IDs with policy objects of type PT. registerPolicy appends to three parallel lists
 * in registration order and also puts the pair in a map used for lookups. The getters return the
 * internal lists themselves.
 */
package org.ixvarel.aces.racedata.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public
 class PolicyRegistry< PT >
{
	protected List< PolicyID >        policyIDs   = new ArrayList< PolicyID >();
	protected List< String >          policyNames = new ArrayList< String >();
	protected List< PT >              policies    = new ArrayList< PT >();
	protected Map< PolicyID, PT >     policyRegistry = new HashMap< PolicyID, PT >();


	public
	List< PolicyID > getPolicyIDs()
	{
		return policyIDs;
	}


	public
	List< String > getPolicyNames()
	{
		return policyNames;
	}


	public
	PT get(PolicyID policyID)
	{
		return policyRegistry.get(policyID);
	}


	public
	PolicyID getPolicyID(String policyName)
	{
		// Scans the map keys by exact, case-sensitive name. It returns null if no key matches.
		for ( PolicyID policyID : policyRegistry.keySet() )
		{
			if ( policyID.name.equals(policyName) )
				return policyID;
		}

		return null;
	}


	public
	List< PT > getPolicies()
	{
		return policies;
	}


	public
	void registerPolicy(PolicyID policyID, PT policy)
	{
		// The same ID registered twice is appended to the lists twice, but the map keeps only the
		// last policy for it.
		policyIDs.add(policyID);
		policyNames.add(policyID.name);
		policies.add(policy);

		policyRegistry.put(policyID, policy);
	}
}
