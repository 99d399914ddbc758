package cn.com.ixvolio.jcee.common.impl.utils;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * Stand-in for the maker's DN helper (not served by any registry).
 */
public class DNStringUtil {

    /**
     * @return each attribute of the DN by its name, such as CN or O
     */
    public static Map getMapFromDN(String dn) {
        Map<String, String> map = new HashMap<>();
        for (RDN rdn : new X500Name(BCStyle.INSTANCE, dn).getRDNs()) {
            for (AttributeTypeAndValue value : rdn.getTypesAndValues()) {
                String name = BCStyle.INSTANCE.oidToDisplayName(value.getType());
                map.put(name == null ? value.getType().getId() : name, value.getValue().toString());
            }
        }
        return map;
    }
}
