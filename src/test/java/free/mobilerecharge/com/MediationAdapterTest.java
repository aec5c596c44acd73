/*
 * Checks how ExternalMediationAdapter answers getConsentStatus for keys in the SDK's shared
 * NetworkConfigRegistry. The answer is UNKNOWN when the key has no config, the config has no
 * NetworkInfo, or the info has no name. Otherwise it is ACCEPTED when the network name is in the
 * adapter's private acceptedNetworks set and DECLINED when it is not. The test reaches that set by
 * reflection to cover both outcomes.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;

import com.bribetra.sdk.data.consent.ConsentStatus;
import com.bribetra.sdk.manager.NetworkConfigRegistry;
import com.bribetra.sdk.mediation.external.ExternalMediationAdapter;
import com.bribetra.sdk.model.NetworkConfig;
import com.bribetra.sdk.model.network.NetworkInfo;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * ExternalMediationAdapter's consent answer, looked up through the ad SDK's network registry.
 */
public class MediationAdapterTest {

    @Test
    public void consentIsUnknownWithoutANamedNetworkElseByTheAcceptedSet() throws Exception {
        // getInstance returns the shared registry, and the keys registered here are not removed
        // when the test ends.
        NetworkConfigRegistry registry = NetworkConfigRegistry.getInstance();
        // Registers one key for each point where the lookup can stop: no NetworkInfo, a
        // NetworkInfo without a name, and two named networks.
        registry.register("no-info", new NetworkConfig(null));
        registry.register("no-name", new NetworkConfig(new NetworkInfo(null)));
        registry.register("net-a", new NetworkConfig(new NetworkInfo("NetA")));
        registry.register("net-b", new NetworkConfig(new NetworkInfo("NetB")));
        ExternalMediationAdapter adapter = new ExternalMediationAdapter();

        // An unregistered key, a missing info and a missing name all give UNKNOWN; a named network
        // outside the empty set gives DECLINED.
        assertEquals(ConsentStatus.UNKNOWN, adapter.getConsentStatus("not-registered"));
        assertEquals(ConsentStatus.UNKNOWN, adapter.getConsentStatus("no-info"));
        assertEquals(ConsentStatus.UNKNOWN, adapter.getConsentStatus("no-name"));
        assertEquals(ConsentStatus.DECLINED, adapter.getConsentStatus("net-a"));

        // Nothing in the program fills the accepted set (configure reads nothing), so the test
        // puts a network name in it the way the SDK's consent side would.
        Field field = ExternalMediationAdapter.class.getDeclaredField("acceptedNetworks");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Set<String> accepted = (Set<String>) field.get(adapter);
        accepted.add("NetA");
        // Matched on the registry's network name, not on the key.
        accepted.add("net-b");
        assertEquals(ConsentStatus.ACCEPTED, adapter.getConsentStatus("net-a"));
        // net-b stays DECLINED because its network name is NetB, while the set holds the key
        // net-b.
        assertEquals(ConsentStatus.DECLINED, adapter.getConsentStatus("net-b"));
    }
}
