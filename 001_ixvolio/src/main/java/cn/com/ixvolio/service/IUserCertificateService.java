package cn.com.ixvolio.service;

import cn.com.ixvolio.entity.param.UserCertificateParam;
import cn.com.ixvolio.entity.pojo.UserCertificate;
import cn.com.ixvolio.entity.vo.UserCertificateVo;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

public interface IUserCertificateService {


    IPage<UserCertificateVo> getListPage(IPage<UserCertificate> page);

    void add(UserCertificateParam userCertificateParam) throws Exception;

    /**
     * The parent project id and the admin id follow the certificate. The next overload puts a
     * project id before them, so all-int arguments can be misordered without any error.
     */
    UserCertificate add(String crt, int parentProjectId, int adminId) throws Exception;

    UserCertificate add(String crt, int projectId, int parentProjectId, int adminId) throws Exception;

    UserCertificateVo getById(int id);

    UserCertificate getByFingerprint(String fingerprint);

    /**
     * Entity form of getById, which returns a UserCertificateVo instead.
     */
    UserCertificate getByIdForNotVo(int id);

    UserCertificate getByHolderId(String holderId);

    int deleteById(int id);

    int deleteByByFingerprint(String fingerprint);

    boolean batchDeleteById(List<Integer> ids);

    UserCertificate selectCrtByFingerprint(String fingerprint);

    UserCertificate selectCrtByFingerprintAndProId(String fingerprint, int proId);

    UserCertificate selectByCrtAndProId(String crt, int proId);

    UserCertificate selectByCrt(String crt);

    int countByProjectId(int proId);
}
