/*
 * Declares the server endpoints as suspend Retrofit calls for authentication, chargers and
 * connectors, charging sessions, and company subuser management. Each method returns Response<T>,
 * so an HTTP error status arrives as a value the caller must check with isSuccessful rather than
 * as a thrown exception. Network failures still throw. Request bodies are serialized by the Gson
 * converter that ApiClient sets up.
 */
package hu.quatevel.app.data.api

import hu.quatevel.app.data.model.ActiveChargesResponse
import hu.quatevel.app.data.model.ActiveTransactionResponse
import hu.quatevel.app.data.model.AddSubuserRequest
import hu.quatevel.app.data.model.ChangePasswordRequest
import hu.quatevel.app.data.model.ChargerDetailsResponse
import hu.quatevel.app.data.model.ChargersResponse
import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.data.model.CompanyChargingHistoryResponse
import hu.quatevel.app.data.model.CompanyInfoResponse
import hu.quatevel.app.data.model.ConnectorStatusResponse
import hu.quatevel.app.data.model.ConnectorsResponse
import hu.quatevel.app.data.model.DeleteSubuserRequest
import hu.quatevel.app.data.model.GenericResponse
import hu.quatevel.app.data.model.LoginRequest
import hu.quatevel.app.data.model.LoginResponse
import hu.quatevel.app.data.model.RegisterRequest
import hu.quatevel.app.data.model.RegisterResponse
import hu.quatevel.app.data.model.StartChargingRequest
import hu.quatevel.app.data.model.StartChargingResponse
import hu.quatevel.app.data.model.StopChargingRequest
import hu.quatevel.app.data.model.StopChargingResponse
import hu.quatevel.app.data.model.SubusersListResponse
import hu.quatevel.app.data.model.UpdateCompanyNameRequest
import hu.quatevel.app.data.model.UpdateCompanyNameResponse
import hu.quatevel.app.data.model.UpdateSubuserRfidRequest
import hu.quatevel.app.data.model.UserActiveChargingResponse
import hu.quatevel.app.data.model.UserInfoResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root and drops any path
 * segment in the base URL.
 */
interface ApiService {
    
    /**
     * Authentication endpoints
     */
    @GET("/api/get_user_info.php")
    suspend fun getUserInfo(): Response<UserInfoResponse>
    
    /**
     * Login goes through the same client as every other call, so any cookie the server sets here
     * is kept by the shared cookie jar and sent on later requests to the same host.
     */
    @POST("/api/login.php")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>
    
    @POST("/api/register.php")
    suspend fun register(@Body request: RegisterRequest): Response<RegisterResponse>
    
    /**
     * The body is typed as Unit and not parsed, so callers learn the outcome only from the status
     * code.
     */
    @POST("/api/logout.php")
    suspend fun logout(): Response<Unit>
    
    @POST("/api/change_password.php")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Response<GenericResponse>
    
    /**
     * Charger endpoints
     */
    @GET("/api/get_chargers.php")
    suspend fun getChargers(): Response<ChargersResponse>
    
    @GET("/api/get_charger_details.php")
    suspend fun getChargerDetails(@Query("id") id: Int): Response<ChargerDetailsResponse>
    
    @GET("/api/get_connectors.php")
    suspend fun getConnectors(@Query("charger_id") chargerId: Int): Response<ConnectorsResponse>
    
    @GET("/api/get_connector_status.php")
    suspend fun getConnectorStatus(@Query("connector_id") connectorId: Int): Response<ConnectorStatusResponse>
    
    /**
     * Charging endpoints
     */
    @POST("/api/start_charging.php")
    suspend fun startCharging(@Body request: StartChargingRequest): Response<StartChargingResponse>
    
    @POST("/api/stop_charging.php")
    suspend fun stopCharging(@Body request: StopChargingRequest): Response<StopChargingResponse>
    
    @GET("/api/get_active_transaction.php")
    suspend fun getActiveTransaction(): Response<ActiveTransactionResponse>
    
    @GET("/api/get_active_charges.php")
    suspend fun getActiveCharges(): Response<ActiveChargesResponse>
    
    /**
     * Paging is by offset: with the default limit of 20, the third page is limit=20&offset=40.
     * This call returns the same response type as getActiveCharges.
     */
    @GET("/api/charges.php")
    suspend fun getCharges(@Query("limit") limit: Int = 20, @Query("offset") offset: Int = 0): Response<ActiveChargesResponse>
    
    /**
     * The transaction id is sent as a string query value, not as an Int like the charger and
     * connector ids.
     */
    @GET("/api/get_charging_data.php")
    suspend fun getChargingData(@Query("transaction_id") transactionId: String): Response<ChargingDataResponse>
    
    @GET("/api/get_user_active_charging.php")
    suspend fun getUserActiveCharging(): Response<UserActiveChargingResponse>
    
    /**
     * Company/Subuser management endpoints
     */
    @GET("/api/users_management.php")
    suspend fun getCompanyInfo(@Query("action") action: String = "get_company_info"): Response<CompanyInfoResponse>
    
    @POST("/api/update_company_name.php")
    suspend fun updateCompanyName(@Body request: UpdateCompanyNameRequest): Response<UpdateCompanyNameResponse>
    
    /**
     * Shares users_management.php with getCompanyInfo; only the action query value, list_subusers
     * here, selects what the server returns, while the expected type stays fixed.
     */
    @GET("/api/users_management.php")
    suspend fun listSubusers(@Query("action") action: String = "list_subusers"): Response<SubusersListResponse>
    
    @POST("/api/add_subuser.php")
    suspend fun addSubuser(@Body request: AddSubuserRequest): Response<GenericResponse>
    
    @POST("/api/delete_subuser.php")
    suspend fun deleteSubuser(@Body request: DeleteSubuserRequest): Response<GenericResponse>
    
    /**
     * Retrofit leaves a null subuserId out of the query, so the default request has no subuser_id
     * at all; with an id of 7 it sends subuser_id=7.
     */
    @GET("/api/get_company_charging_history.php")
    suspend fun getCompanyChargingHistory(
        @Query("subuser_id") subuserId: Int? = null
    ): Response<CompanyChargingHistoryResponse>
    
    @POST("/api/update_subuser_rfid.php")
    suspend fun updateSubuserRfid(@Body request: UpdateSubuserRfidRequest): Response<GenericResponse>
}
